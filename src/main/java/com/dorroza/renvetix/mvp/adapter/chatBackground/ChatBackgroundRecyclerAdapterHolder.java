/*
 * Keeps references to a background cell's image, its select badge and the cell's root view, and
 * exposes them through getters so the adapter can load the image, toggle the badge and attach
 * clicks.
 */
package com.dorroza.renvetix.mvp.adapter.chatBackground;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class ChatBackgroundRecyclerAdapterHolder extends RecyclerView.ViewHolder{

    private ImageView bgImage = null;
    private ImageView selectImage = null;
    private View curView = null;

    public ChatBackgroundRecyclerAdapterHolder(@NonNull View itemView, Context context) {
        super(itemView);
        bgImage = itemView.findViewById(R.id.viewChatBackgroundViewHolderBackgroundImage);
        selectImage = itemView.findViewById(R.id.viewChatBackgroundViewHolderSelect);
        // The root view is kept so the adapter can make the whole cell clickable.
        curView = itemView;
    }

    public ImageView getBgImage() {
        return bgImage;
    }

    public ImageView getSelectImage() {
        return selectImage;
    }

    public View getCurView() {
        return curView;
    }
}
