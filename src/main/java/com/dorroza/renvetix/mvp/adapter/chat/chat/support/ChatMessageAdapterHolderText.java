/*
 * Binds a plain text chat row; the text view is an EmojiTextView, so emoji in the message can be
 * drawn by the emoji support library.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderText extends BaseChatMessageRecyclerAdapterHolder{
    /**
     * Typed as EmojiTextView rather than TextView so that getTextView hands callers the
     * emoji-aware type.
     */
    protected EmojiTextView textView = null;

    public ChatMessageAdapterHolderText(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.viewChatMessageHolderText);
    }

    @Override
    public View getRealContentView(){
        return textView;
    }

    public EmojiTextView getTextView(){
        return textView;
    }
}
