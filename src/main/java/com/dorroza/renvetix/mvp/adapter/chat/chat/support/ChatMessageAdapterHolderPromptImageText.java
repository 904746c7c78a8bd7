/*
 * Binds a prompt row made of a flag image and a line of text. The constructor finds both views
 * once; setText writes the message, and the adapter reaches the image through getFlagImg.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderPromptImageText extends BaseChatMessageRecyclerAdapterHolder {

    protected ImageView flagImg = null;
    protected TextView textView = null;

    public ChatMessageAdapterHolderPromptImageText(@NonNull View itemView) {
        super(itemView);

        flagImg = itemView.findViewById(R.id.viewChatMessageHolderSpecialPromptMessageImg);

        textView = itemView.findViewById(R.id.viewChatMessageHolderSpecialPromptMessageText);
    }

    /**
     * Returns null, so this holder offers no content view, and any caller must check for null
     * before using the result.
     */
    @Override
    public View getRealContentView() {
        return null;
    }

    public ImageView getFlagImg(){
        return flagImg;
    }

    public void setText(String text){
        textView.setText(text);
    }
    public TextView getTextView(){
        return textView;
    }

}
