package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holder for a voice message. The outer layout is the content view and holds a sound icon and a
 * text label.
 */
public class ChatMessageAdapterHolderVoice extends BaseChatMessageRecyclerAdapterHolder {
    protected LinearLayout linearLayout = null;
    protected GifImageView voiceImg = null;
    protected TextView voiceText = null;

    public ChatMessageAdapterHolderVoice(@NonNull View itemView) {
        super(itemView);

        linearLayout = itemView.findViewById(R.id.viewChatMessageHolderVoice);
        voiceImg = itemView.findViewById(R.id.viewChatMessageHolderVoiceImg);
        voiceText = itemView.findViewById(R.id.viewChatMessageHolderVoiceText);
    }

    @Override
    public View getRealContentView() {
        return linearLayout;
    }

    /**
     * Swaps in the animated icon. Pass the same selfSend value as to setVoiceData. In both methods
     * true picks the _right resources and false the _left ones, so the static and animated icons
     * match.
     */
    public void playVoiceAnimation(boolean selfSend){
        if(selfSend){
            voiceImg.setImageResource(R.mipmap.chat_message_voice_gif_right);
        } else {
            voiceImg.setImageResource(R.mipmap.chat_message_voice_gif_left);
        }
    }

    /**
     * Sets the label and resets the icon to its static form, replacing any animation set by
     * playVoiceAnimation.
     */
    public void setVoiceData(String text, boolean selfSend){
        voiceText.setText(text);

        if(selfSend){
            voiceImg.setImageResource(R.mipmap.chat_message_voice_static_right);
        } else {
            voiceImg.setImageResource(R.mipmap.chat_message_voice_static_left);
        }
    }
}
