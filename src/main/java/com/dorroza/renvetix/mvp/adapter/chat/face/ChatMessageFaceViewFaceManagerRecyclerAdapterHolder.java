/*
 * View holder for one icon in the face-set strip; it swaps the container's background between a
 * highlight colour and a plain colour. A flag remembers the current state so that repeated calls
 * skip the resource update.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

/**
 * 管理表情使用
 */
public class ChatMessageFaceViewFaceManagerRecyclerAdapterHolder extends RecyclerView.ViewHolder{

    private LinearLayout background = null;
    /**
     * Belongs to this holder rather than to an adapter position, so it follows the holder when it
     * is reused.
     */
    private boolean showBackground = false;
    private ImageView image = null;

    public ChatMessageFaceViewFaceManagerRecyclerAdapterHolder(@NonNull View view) {
        super(view);
        image = view.findViewById(R.id.viewChatMessageFaceViewFaceManagerHolderImage);
        background = view.findViewById(R.id.viewChatMessageFaceViewFaceManagerHolderLayout);
    }

    public ImageView getImage(){
        return image;
    }

    public boolean isShowBackground() {
        return showBackground;
    }
    /**
     * 显示背景,选中背景
     */
    public void showSelectBackground(){
        // Returns without work when already highlighted; closeSelectBackground guards the same
        // way.
        if(!showBackground) {
            showBackground = true;
            background.setBackgroundResource(R.color.colorRecyclerViewBar);
        }
    }

    /**
     * 关闭背景选中
     */
    public void closeSelectBackground(){
        if(showBackground) {
            showBackground = false;
            background.setBackgroundResource(R.color.colorNo);
        }
    }

}
