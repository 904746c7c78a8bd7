/*
 * Lists the photo album's folders and opens the detail screen for the folder the user taps. The
 * presenter's album type comes from the entry parameters in the extras, with video as the fallback
 * when no bundle is given. initView sets the title and asks for storage read and write permission,
 * and the list is built only when permission is granted. The code relies on the presenter's
 * initData call to hand the folder list back through initData before the adapter is used. A tapped
 * folder is wrapped with its type, name and this screen as source, and is passed on together with
 * the original entry parameters.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumSelectDataRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumSelectDataRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumCommunicateData;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumSelectData;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumType;
import com.dorroza.renvetix.mvp.presenter.photoAlbum.PhotoAlbumSelectDataPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum.IPhotoAlbumSelectDataView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 分类文件夹
 */
public class PhotoAlbumSelectDataView extends OldBaseActivity<IPhotoAlbumSelectDataView, PhotoAlbumSelectDataPresenterOld> implements IPhotoAlbumSelectDataView
{
    /**
     * This screen's class name, used as the source tag that the detail screen receives.
     */
    public static final String Flag = PhotoAlbumSelectDataView.class.getName();

    private RecyclerView photoAlbumRecyclerView = null;
    private PhotoAlbumSelectDataRecyclerAdapter photoAlbumRecyclerViewAdapter = null;
    private PluginTitleLeftTextRightImageButton title = null;

    private EnterPhotoAlbumParam enterPhotoAlbumParam = null;

    @Override
    public PhotoAlbumSelectDataPresenterOld createPresenter()
    {
        Bundle bundle = getBundle();
        if(bundle != null)
        {
            enterPhotoAlbumParam = (EnterPhotoAlbumParam) bundle.getSerializable(EnterPhotoAlbumParam.Flag);
            // When a bundle is present, it is assumed to hold the entry parameters; only a missing
            // bundle falls back to the video type.
            return new PhotoAlbumSelectDataPresenterOld(this,enterPhotoAlbumParam.getPhotoAlbumType());
        }else
        {
            return new PhotoAlbumSelectDataPresenterOld(this,PhotoAlbumType.PAT_Video);
        }
    }

    @Override
    public void onBackPressed()
    {
        backLogic();
    }

    private void backLogic()
    {
        this.finish();
    }

    @Override
    public int setLayout()
    {
        return R.layout.view_photo_album;
    }

    @Override
    public void initView()
    {
        initSetTitle();
        // The list is built only after permission is granted, so a denial leaves the screen
        // showing just its title.
        requestOpenPhotoPermissions();
    }

    @Override
    public void initData(List<PhotoAlbumSelectData> list)
    {
        // The presenter calls this with the folder list. The adapter is created here but is
        // attached in initRecyclerView.
        photoAlbumRecyclerViewAdapter = new PhotoAlbumSelectDataRecyclerAdapter(this,list);
    }

    private void initSetTitle()
    {
        title = findViewById(R.id.viewPhotoAlbumTitle);
        // The right button is hidden, so back is the only action in the title.
        title.getRightBtn().setVisibility(View.GONE);
        title.setTitle("所有相册资源");
        title.callBackView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backLogic();
            }
        });
    }

    private void initRecyclerView()
    {
        photoAlbumRecyclerView = findViewById(R.id.viewPhotoAlbumRecyclerView);
        photoAlbumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        photoAlbumRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This call must come before setAdapter and setListener. The adapter field is assigned
        // only when the presenter calls initData back, so without this call both lines would find
        // it null.
        mPresenter.initData();

        photoAlbumRecyclerView.setAdapter(photoAlbumRecyclerViewAdapter);

        photoAlbumRecyclerViewAdapter.setListener(new PhotoAlbumSelectDataRecyclerAdapterListener()
        {
            @Override
            public void OnItemClick(PhotoAlbumSelectData data, int position)
            {
                PhotoAlbumCommunicateData communicateData = new PhotoAlbumCommunicateData();
                // Image mode passes the tapped picture straight back. Every other case, including
                // missing entry parameters, uses check marks to select pictures within the folder.
                if(enterPhotoAlbumParam != null && enterPhotoAlbumParam.getPhotoAlbumType() == PhotoAlbumType.PAT_Image)
                {
                    communicateData.setUseCheckMark(false);                         // 不使用 mark(使用 图片被点击 直接传值)
                }else
                {
                    communicateData.setUseCheckMark(true);                          // 使用 mark标识选中一个文件夹下的图片
                }
                // The detail screen receives the folder's type and name, the source tag, and the
                // unchanged entry parameters so it can decide later where the result goes.
                communicateData.setType(data.getType());
                communicateData.setFolder(data.getName());
                communicateData.setSource(PhotoAlbumSelectDataView.Flag);

                Bundle bundle = new Bundle();
                bundle.putSerializable(PhotoAlbumCommunicateData.Flag,communicateData);
                bundle.putSerializable(EnterPhotoAlbumParam.Flag,enterPhotoAlbumParam);

                startToActivity(PhotoAlbumDetailedDataView.class,bundle,true);
            }
        });
    }

    /**请求开启相册*/
    private void requestOpenPhotoPermissions()
    {
        // Runtime request for both storage permissions. The granted callback builds the folder
        // list, while the denied callback shows only a toast and leaves the screen open.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>()
                {
                    @Override
                    public void onAction(List<String> data)
                    {
                        initRecyclerView();
                    }
                })
                .onDenied(new Action<List<String>>()
                {
                    @Override
                    public void onAction(List<String> data)
                    {
                        Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }
}
