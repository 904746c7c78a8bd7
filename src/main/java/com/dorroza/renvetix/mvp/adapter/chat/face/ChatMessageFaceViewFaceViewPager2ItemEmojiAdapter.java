/*
 * Fills one page of emoji. Position 0 of the string list is the page title, and every later entry
 * is an emoji string rendered through EmojiCompat. Taps, long presses and finger releases on an
 * emoji go to the listener, with the type fixed to Type_Emoji and a null folder. getItemViewType
 * picks the layout, and onBindViewHolder fills whichever fields that layout holds.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.tools.MyString;

import java.util.List;

public class ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter extends RecyclerView.Adapter<ChatMessageFaceViewFaceViewPager2ItemAdapterHolder>{

    /**
     * The caller's list is kept as is, so entry 0 must be the title and the rest emoji.
     */
    private List<String> mList = null;
    private Context mContext = null;
    private ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener mListener = null;

    public ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter(Context context, List<String> list){
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ChatMessageFaceViewFaceViewPager2ItemAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatMessageFaceViewFaceViewPager2ItemAdapterHolder holder = null;
        switch (viewType){
            // Type_Title uses the title layout; any other type uses the emoji item layout.
            case ChatMessageFaceViewFaceViewPager2ItemType.Type_Title:
                holder = new ChatMessageFaceViewFaceViewPager2ItemAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_title, parent, false));
                break;
            default:
                holder = new ChatMessageFaceViewFaceViewPager2ItemAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_item_emoji, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        // Only position 0 is the title; every other position is an emoji.
        int type = ChatMessageFaceViewFaceViewPager2ItemType.Type_Title;
        if(0 == position){
            type = ChatMessageFaceViewFaceViewPager2ItemType.Type_Title;
        }else{
            type = ChatMessageFaceViewFaceViewPager2ItemType.Type_Emoji;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageFaceViewFaceViewPager2ItemAdapterHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The title row gets text only and never has listeners attached.
        if(0 == position){
            if(holder.title != null){
                holder.title.setText(mList.get(0));
            }
        }else {
            if(holder.emojiView != null) {
                final String emojiText = mList.get(position);
                if (emojiText != null) {
                    // EmojiCompat must already be initialised when this runs; the processed text
                    // lets the view draw emoji the system font may lack.
                    CharSequence processedEmoji = EmojiCompat.get().process(MyString.toString(emojiText));
                    holder.emojiView.setText(processedEmoji);
                }
            }

            // Listeners attach only when one was set before binding; a null entry still gets
            // listeners even though its text was not set.
            if(mListener != null) {
                if( holder.emojiView != null ) {

                    holder.emojiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured at bind time, and the entry is read from
                            // the list again when the click happens.
                            mListener.OnItemImageClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_Emoji, null);
                        }
                    });

                    holder.emojiView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true consumes the long press, so no tap is reported after
                            // it.
                            mListener.OnItemImageLongClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_Emoji, null);
                            return true;
                        }
                    });

                    // Reports release on every ACTION_UP, after short taps as well as long
                    // presses; the receiver must tell which case applies.
                    holder.emojiView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                mListener.OnItemImageLongClickUp(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_Emoji, null);
                            }
                            // Returning false lets the view run its own click and long-click
                            // handling for this event.
                            return false;
                        }
                    });

                }
            }
        }


    }

    public void setListener(ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
