/*
 * Shows one chat image full screen. The caller puts the image location and an optional
 * screenshot-blocking flag in the activity's bundle. createPresenter reads both and secures the
 * window if asked. initView then finds the header and image views and hands the stored location to
 * Glide. No presenter is created, and both the back key and the header's back view simply finish
 * the activity.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * curImagePath is the only state shared between steps: createPresenter fills it from the bundle
 * and initImage reads it, so nothing loads unless the bundle was read first.
 */
public class ChatMessagePictureViewerView extends OldBaseActivity {
    /**
     * 接收显示图片的路径
     */
    public static final String Flag = ChatMessagePictureViewerView.class.getName();

    /**
     * 是否群截屏标志
     */
    public static final String groupScreenshotsToInformFlag = "groupScreenshotsToInformFlag";

    /**
     * 头部
     */
    private PluginTitleLeftTextRightImageButton title = null;

    /**
     * 当前显示的图片
     */
    private GifImageView curImage = null;

    /**
     * 当前显示的图片路径,有可能是在线地址，也有可能是本地文件
     */
    private String curImagePath = null;

    @Override
    public OldBasePresenter createPresenter() {
        //接收传入参数
        Bundle bundle = getBundle();
        if (bundle != null) {
            this.curImagePath = bundle.getString(ChatMessagePictureViewerView.Flag);
            boolean isGroupScreenshotsToInform = bundle.getBoolean(ChatMessagePictureViewerView.groupScreenshotsToInformFlag);
            // Bundle.getBoolean returns false when the key is missing, so screenshots stay allowed
            // unless the caller sets the flag. Passing FLAG_SECURE as both value and mask blocks
            // screenshots and screen recording of this window.
            if (isGroupScreenshotsToInform) {
                //防止群截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // Returns null because this viewer has no presenter; all of its work is done by the
        // activity itself.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_message_view_picture_viewer_view;
    }

    /**
     * The header is set up before the image so that the back view is wired even if loading the
     * image is slow.
     */
    @Override
    public void initView() {
        initSetTitle();
        initImage();
    }

    /**
     * Back press and the header's back view share backLogic, so both leave the same way.
     */
    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 返回时的方法
     */
    private void backLogic() {
        this.finish();
    }

    /**
     * 初始化头部
     */
    private void initSetTitle() {
        this.title = this.findViewById(R.id.viewChatMessagePictureViewerTitle);
        this.title.setTitle(null);

        //返回事件
        this.title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    /**
     * 初始化当前显示的图片
     */
    private void initImage() {
        this.curImage = this.findViewById(R.id.viewChatMessagePictureViewerImage);
        // Glide accepts the string either as a remote URL or as a local file path, which covers
        // both kinds the field may hold. Binding the request to this activity lets Glide clear it
        // when the activity is destroyed.
        Glide.with(ChatMessagePictureViewerView.this)
                .load(this.curImagePath)
                .into(this.curImage);
    }
}
