/*
 * One holder type serves both the title row and the face rows. findViewById returns null for ids
 * the inflated layout lacks, which is why adapters null-check these fields before use.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class ChatMessageFaceViewFaceViewPager2ItemAdapterHolder extends RecyclerView.ViewHolder{
    protected ImageView faceImg = null;
    protected LinearLayout linearLayout = null;
    protected TextView title = null;

    protected EmojiTextView emojiView = null;
    public ChatMessageFaceViewFaceViewPager2ItemAdapterHolder(@NonNull View view) {
        super(view);
        faceImg = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceImg);
        linearLayout = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceImgLayout);
        title = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceTitle);
        emojiView = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceEmoji);
    }
}
