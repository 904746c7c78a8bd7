/*
 * Binds a chat row that shows a still image, finding the ImageView once in the constructor and
 * exposing it to the adapter.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderStaticImg extends BaseChatMessageRecyclerAdapterHolder {
    protected ImageView imageView = null;

    public ChatMessageAdapterHolderStaticImg(@NonNull View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.viewChatMessageHolderStaticImg);
    }

    /**
     * The image view itself is the content view.
     */
    @Override
    public View getRealContentView(){
        return imageView;
    }

    public ImageView getImageView(){
        return imageView;
    }
}
