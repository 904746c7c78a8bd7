/*
 * Presenter for the media list of one album or folder. Each instance owns its own model, built
 * from the activity, album type, folder and check-mark flag. initData fills that model and then
 * passes the model's list to the view.
 */
package com.dorroza.renvetix.mvp.presenter.photoAlbum;

import android.app.Activity;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.photoAlbum.PhotoAlbumDetailedDataModel;
import com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum.IPhotoAlbumDetailDataView;

/**
 * <p>从手机获取媒体信息presenter</p>
 */
public class PhotoAlbumDetailedDataPresenterOld extends OldBasePresenter<IPhotoAlbumDetailDataView> {

    public static final String flag = PhotoAlbumDetailedDataPresenterOld.class.getName();

    private PhotoAlbumDetailedDataModel model = null;

    public PhotoAlbumDetailedDataPresenterOld(Activity activity, int albumType, String folder, boolean useCheckMark) {
        model = new PhotoAlbumDetailedDataModel(activity, albumType, folder, useCheckMark);
    }

    public void initData() {
        // Video info is gathered before image info, and the view receives whatever the model's
        // list holds after both calls.
        model.getPhotoAlbumVideoInfo();
        model.getPhotoAlbumImageInfo();
        if(isValid()) getView().initData(model.getList());
    }

}
