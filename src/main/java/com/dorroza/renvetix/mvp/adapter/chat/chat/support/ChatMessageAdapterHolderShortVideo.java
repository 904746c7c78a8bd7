/*
 * Binds a chat row for a short video message. The constructor finds the preview image and the time
 * text once, and the adapter fills both through the getters.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderShortVideo extends BaseChatMessageRecyclerAdapterHolder{
    protected ImageView shortVideoView = null;
    protected TextView timeView = null;

    public ChatMessageAdapterHolderShortVideo(@NonNull View itemView) {
        super(itemView);

        shortVideoView = itemView.findViewById(R.id.viewChatMessageHolderShortVideo);
        timeView = itemView.findViewById(R.id.viewChatMessageHolderShortVideoTime);
    }

    /**
     * Only the preview image serves as the content view; the time text lies outside it.
     */
    @Override
    public View getRealContentView() {
        return shortVideoView;
    }

    public ImageView getShortVideoView(){
        return shortVideoView;
    }
    public TextView getTimeView(){
        return timeView;
    }
}
