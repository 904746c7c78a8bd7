/*
 * Binds a prompt row that shows only a line of text; setText writes it into the single view found
 * in the constructor.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderPromptText extends BaseChatMessageRecyclerAdapterHolder {

    protected TextView textView = null;

    public ChatMessageAdapterHolderPromptText(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.viewChatMessageHolderSpecialPromptMessageText);
    }

    /**
     * Returns null, so no content view exists for this row and callers must handle null.
     */
    @Override
    public View getRealContentView() {
        return null;
    }

    public void setText(String text){
        textView.setText(text);
    }
    public TextView getTextView(){
        return textView;
    }

}
