/*
 * Shows the full text of one chat message on its own screen. The caller passes the text and an
 * optional screenshot-blocking flag through the activity's bundle. createPresenter stores the text
 * and secures the window when asked. initView wires the header's back view and then runs the
 * stored text through EmojiCompat before putting it into an EmojiTextView. No presenter is used,
 * and leaving only finishes the activity.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;

/**
 * The text field links the two phases: createPresenter stores the bundle value and initText
 * displays it.
 */
public class ChatMessageTextViewerView extends OldBaseActivity {
    /**
     * 接收显示的文字
     */
    public static final String Flag = ChatMessageTextViewerView.class.getName();

    /**
     * 是否群截屏标志
     */
    public static final String groupScreenshotsToInformFlag = "groupScreenshotsToInformFlag";

    /**
     * 头部
     */
    private PluginTitleLeftTextRightImageButton title = null;

    /**
     * 当前显示的文字
     */
    private EmojiTextView curText = null;

    /**
     * 当前显示的文字值
     */
    private String text = null;

    @Override
    public OldBasePresenter createPresenter() {
        //接收传入参数
        Bundle bundle = getBundle();
        if (bundle != null) {
            this.text = bundle.getString(ChatMessageTextViewerView.Flag);
            // getBoolean returns false for a missing key, so only a caller that sets the flag gets
            // a window marked FLAG_SECURE, which blocks screenshots and recording.
            boolean isGroupScreenshotsToInform = bundle.getBoolean(ChatMessageTextViewerView.groupScreenshotsToInformFlag);
            if (isGroupScreenshotsToInform) {
                //防止群截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // Returns null because this screen has no presenter; the activity handles everything
        // itself.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_message_view_text_viewer_view;
    }

    @Override
    public void initView() {
        // The header is wired first so the back view works even if text processing fails.
        initSetTitle();
        initText();
    }

    /**
     * Back press and the header's back view share backLogic, which only finishes the activity.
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
        this.title = this.findViewById(R.id.viewChatMessageTextViewerTitle);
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
     * 初始化文字
     */
    private void initText() {
        // EmojiCompat.get() requires EmojiCompat to have been initialised before this screen
        // opens. process replaces emoji the platform font may lack with spans drawn by
        // EmojiCompat.
        curText = this.findViewById(R.id.viewChatMessageTextViewerText);
        //解决emoji支持不够的情况
        curText.setText(EmojiCompat.get().process(text));
    }
}
