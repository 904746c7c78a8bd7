/*
 * Shows a full-screen popup while the user holds to record voice, switching its icon and hint
 * between "send" and "cancel" states. initView creates and shows the popup, and the two prompt
 * methods change state only while it exists. closeView dismisses it. The caller reads isSendVoice
 * and isOver to decide what to do with the recording.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 发送语音时，按住录音界面视图
 */
public class ChatMessageViewSendVoice {
    private Activity mActivity = null;
    private GifImageView imgView = null;
    private TextView textView = null;
    //该弹窗是否应主动结束
    private boolean isOver = true;
    //发送语音或者取消发送，true-发送，false-取消发送
    private boolean sendVoice = false;
    private PopupWindow popupWindow = null;

    public ChatMessageViewSendVoice(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void initView(View view) {
        // Calling initView again while the popup is showing does nothing, so the send and over
        // state is not reset mid-gesture.
        if (popupWindow != null) {
            return;
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_chat_message_send_voice, null, false);
        imgView = contentView.findViewById(R.id.viewChatMessageSendVoiceImageView);
        textView = contentView.findViewById(R.id.viewChatMessageSendVoiceTextView);
        // The popup is given match-parent width and height.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(view);
        // Each new popup starts in the send state and marks the session as not over.
        sendVoice = true;
        isOver = false;
    }

    public void closeView() {
        // isOver is set even when no popup exists. sendVoice is not reset, so isSendVoice after
        // closing still reports the last prompt state.
        isOver = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void promptSendVoice() {
        if (popupWindow == null) {
            return;
        }
        // The image and hint switch to the send state; this is ignored before initView or after
        // closeView.
        sendVoice = true;
        Glide.with(mActivity).load(R.mipmap.record_sound).into(imgView);
        textView.setText("手指上滑，取消发送");
    }

    public void promptCloseVoice() {
        if (popupWindow == null) {
            return;
        }
        // Sets the cancel state that isSendVoice reports, so releasing now should discard the
        // recording.
        sendVoice = false;
        Glide.with(mActivity).load(R.mipmap.record_sound_cancel).into(imgView);
        textView.setText("松开手指，取消发送");
    }

    public boolean isSendVoice() {
        return sendVoice;
    }

    public boolean isOver() {
        return isOver;
    }
}
