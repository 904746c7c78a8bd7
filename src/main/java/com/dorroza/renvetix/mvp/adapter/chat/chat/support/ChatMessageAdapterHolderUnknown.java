/*
 * Binds a chat row for a message type the other holders do not cover, showing a single text view
 * that the constructor finds once.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderUnknown extends BaseChatMessageRecyclerAdapterHolder{
    protected TextView unknownText = null;

    public ChatMessageAdapterHolderUnknown(@NonNull View itemView) {
        super(itemView);

        unknownText = itemView.findViewById(R.id.viewChatMessageHolderUnknownText);
    }

    /**
     * The text view itself serves as the content view.
     */
    @Override
    public View getRealContentView() {
        return unknownText;
    }

    public void setUnknownText(String text){
        unknownText.setText("当前版本不");
    }
}
