/*
 * Presenter for picking media by type. Each instance builds its own model from the activity and
 * type. initData runs the video query and then the image query, and passes the model's resulting
 * list to the view when isValid() holds.
 */
package com.dorroza.renvetix.mvp.presenter.photoAlbum;

import android.app.Activity;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.photoAlbum.PhotoAlbumSelectDataModel;
import com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum.IPhotoAlbumSelectDataView;

public class PhotoAlbumSelectDataPresenterOld extends OldBasePresenter<IPhotoAlbumSelectDataView> {

    public static final String flag = PhotoAlbumSelectDataPresenterOld.class.getName();

    private PhotoAlbumSelectDataModel model = null;

    public PhotoAlbumSelectDataPresenterOld(Activity activity, int type) {
        model = new PhotoAlbumSelectDataModel(activity, type);
    }


    public void initData() {
        model.getPhotoAlbumVideoInfo();
        model.getPhotoAlbumImageInfo();
        if(isValid()) getView().initData(model.getList());
    }

}
