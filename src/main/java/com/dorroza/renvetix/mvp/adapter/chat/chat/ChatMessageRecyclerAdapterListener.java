/*
 * Callbacks the chat adapter fires for taps on the whole row, the avatar, the resend icon and the
 * message content, and for long presses on the content. Each callback receives the view, the
 * message and the holder's adapter position.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;

public interface ChatMessageRecyclerAdapterListener {

    void onCurViewClick(View view, ChatMessage chatMessage, int pos);

    void onHeadClick(View view, ChatMessage chatMessage, int pos);

    void onSendAgain(View view, ChatMessage chatMessage, int pos);

    void onChatMessageClick(View view, ChatMessage chatMessage, int pos);

    void onChatMessageLongClick(View view, ChatMessage chatMessage, int pos);
}
