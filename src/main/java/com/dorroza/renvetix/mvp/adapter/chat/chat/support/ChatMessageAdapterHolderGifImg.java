/*
 * Binds a chat row that shows an animated GIF image: the constructor finds the GifImageView once
 * and the holder exposes it to the adapter.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

import pl.droidsonroids.gif.GifImageView;

public class ChatMessageAdapterHolderGifImg extends BaseChatMessageRecyclerAdapterHolder {
    protected GifImageView gifImageView = null;

    public ChatMessageAdapterHolderGifImg(@NonNull View itemView) {
        super(itemView);

        gifImageView = itemView.findViewById(R.id.viewChatMessageHolderGifImg);
    }

    /**
     * The GIF view itself is the content view, with no wrapping layout.
     */
    @Override
    public View getRealContentView(){
        return gifImageView;
    }

    public GifImageView getGifImageView(){
        return gifImageView;
    }
}
