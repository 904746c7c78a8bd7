/*
 * Shows one picture chosen from the photo album in full size and, when the user taps the Use
 * button in the title, passes that picture's path on according to which screen opened the album.
 * The extras bundle supplies the communication data, the entry parameters and the file path, which
 * are stored in fields here and read later by the image loader and the Use button handler. From
 * the collect-face screen, the path is added to the collected faces and a sticky event is posted
 * before closing. From the head view, the picture goes to a crop step, and onActivityResult posts
 * a refresh event and closes the screen.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumCommunicateData;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageManageCollectFacePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.manageCollectFace.ChatMessageManageCollectFaceView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyHeadView;
import com.dorroza.renvetix.tools.AndroidTools;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

public class PhotoAlbumDetailedSingleDisplayView extends OldBaseActivity
{
    /**
     * 文件完整路径(传递标识)
     */
    public static final String FilePathFlag = "PhotoAlbumDetailedSingleDisplayViewFilePath";

    /**
     * Kept so the anonymous click listener can pass this activity to MyHeadView.startUCrop; it is
     * assigned at the start of initView.
     */
    private PhotoAlbumDetailedSingleDisplayView self = null;
    private PluginTitleLeftTextRightTextButton title = null;
    private PhotoAlbumCommunicateData communicateData = null;
    private EnterPhotoAlbumParam enterPhotoAlbumParam = null;

    private GifImageView curImage = null;
    private String imagePath = null;

    @Override
    public OldBasePresenter createPresenter()
    {
        // This screen has no presenter, so this hook is used only to read the three extras, and it
        // returns null. If the bundle is missing, all three fields stay null and the Use button
        // then does nothing.
        Bundle bundle = getBundle();
        if(bundle != null)
        {
            communicateData = (PhotoAlbumCommunicateData) bundle.getSerializable(PhotoAlbumCommunicateData.Flag);
            enterPhotoAlbumParam = (EnterPhotoAlbumParam) bundle.getSerializable(EnterPhotoAlbumParam.Flag);
            imagePath = bundle.getString(FilePathFlag);
        }
        return null;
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
        return R.layout.view_photo_album_detailed_single_display;
    }

    @Override
    public void initView()
    {
        self = this;
        initSetTitle();           // 设置Title
        initCurImage();           // 显示图像
    }

    private void initSetTitle()
    {
        title = findViewById(R.id.viewPhotoAlbumDetailedSingleDisplayTitle);
        // An empty title text; the title shows only the back view and the Use button.
        title.setTitle("");
        title.callBackView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backLogic();
            }
        });
        title.setRight("使用");
        title.getRightBtn().setTextColor(Color.WHITE);
        title.getRightBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both extras must be present, or the tap is ignored. An entry tag that matches
                // neither branch below also leaves the tap without effect.
                if(communicateData != null && enterPhotoAlbumParam != null)
                {
                    if(enterPhotoAlbumParam.compareTag(ChatMessageManageCollectFaceView.TAG)) // 如果是从 添加表情界面进入
                    {
                        // Stores the chosen path through the collect-face presenter's single
                        // instance, then posts the event as sticky so that a subscriber
                        // registering afterwards still receives it.
                        ChatMessageManageCollectFacePresenterOld.getInstance().add(imagePath);

                        MessageEventOld msgEvent = new MessageEventOld();
                        msgEvent.setRequestCode(4);
                        msgEvent.setReceiveCode(1);
                        msgEvent.setResult(MessageEventOld.Yes);
                        EventBus.getDefault().postSticky(msgEvent);

                        finish();
                    }else if(enterPhotoAlbumParam.compareTag(MyHeadView.TAG))                  // 如果是从 我的头像进入
                    {
                        // Crops the picture given as a file Uri and names the output after the
                        // current account plus .jpg. This branch does not finish the screen;
                        // closing happens in onActivityResult.
                        MyHeadView.startUCrop(self,AndroidTools.getUri(mContext,new File(imagePath)),App.getInstance().getMyAccountDB().getAccount() + ".jpg");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Only request code 110 is handled. OK posts a sticky refresh event and closes the screen,
        // cancel only closes it, and any other result code leaves the screen open.
        if (requestCode == 110 && resultCode == RESULT_OK) // 修改头像之后,通知刷新数据并返回
        {
            MessageEventOld event = new MessageEventOld();
            event.setData("refreshData");
            EventBus.getDefault().postSticky(event);
            backLogic();
        }else if (requestCode == 110 && resultCode == RESULT_CANCELED) // 取消修改头像
        {
            backLogic();
        }
    }

    private void initCurImage()
    {
        curImage = findViewById(R.id.viewPhotoAlbumDetailedSingleDisplayImage);
        // Fits the whole picture inside the view without cropping, and caches the decoded resource
        // on disk rather than the source file.
        Glide.with(this).load(imagePath).centerInside().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(curImage);
    }
}
