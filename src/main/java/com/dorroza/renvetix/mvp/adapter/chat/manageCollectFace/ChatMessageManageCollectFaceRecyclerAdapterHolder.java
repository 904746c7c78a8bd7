/*
 * Holds one face cell's thumbnail plus two corner images, an unselected mark and a selected mark,
 * and switches which one is visible. The adapter calls useCheckMark on every bind to pick the
 * mode, then showSelect to show the entry's selection.
 */
package com.dorroza.renvetix.mvp.adapter.chat.manageCollectFace;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class ChatMessageManageCollectFaceRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnailImage = null;
    public ImageView checkMark = null;
    public ImageView select = null;

    public ChatMessageManageCollectFaceRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);
        thumbnailImage = itemView.findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImage);
        checkMark = itemView.findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImageRightCornerCheckMark);
        select = itemView.findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImageRightCornerCheckMarkSelected);
    }

    /**
     * In select mode only the unselected mark shows; in display mode both corner images are gone.
     */
    public void useCheckMark(boolean use){
        if(use){
            checkMark.setVisibility(View.VISIBLE);
            select.setVisibility(View.GONE);
        }else{
            checkMark.setVisibility(View.GONE);
            select.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two corner images ends up visible, so together they act as a two-state
     * toggle.
     */
    public void showSelect(boolean selected){
        if(selected){
            checkMark.setVisibility(View.GONE);
            select.setVisibility(View.VISIBLE);
        }else{
            checkMark.setVisibility(View.VISIBLE);
            select.setVisibility(View.GONE);
        }
    }
}
