/*
 * Fills one page of image faces stored as files in a folder under the external image directory.
 * Position 0 is the title, and later entries are file names loaded with Glide from that folder. In
 * collect mode an entry "+" at position 1 shows an add button, and a tap on it reports
 * Type_ImageFace_AddNewImageFace. Long press and release are not reported for positions 0 and 1 in
 * that mode. With no folder given, no image is loaded and no listener is attached. refresh swaps
 * the whole list and redraws every row.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageFaceViewFaceViewPager2ItemImageAdapter extends RecyclerView.Adapter<ChatMessageFaceViewFaceViewPager2ItemAdapterHolder>{

    private List<String> mList = null;
    private Context mContext = null;
    /**
     * Turns on the "+" button at position 1 and limits long-press reports to positions 2 and
     * later.
     */
    private boolean isCollect = false;
    private ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener mListener = null;
    /**
     * Full folder path, e.g. faceDir "pack1" gives "<external image dir>/pack1"; it stays null
     * when faceDir is null.
     */
    private String mFaceDir = null;

    /**
     *
     * @param context 上下文
     * @param list 列表数据
     * @param isCollect 是否为收藏的
     */
    public ChatMessageFaceViewFaceViewPager2ItemImageAdapter(Context context, List<String> list, final boolean isCollect, final String faceDir){
        this.mContext = context;
        // Copied so that refresh can clear and refill it without touching the caller's list.
        this.mList = new ArrayList<>(list);
        this.isCollect = isCollect;
        if(faceDir != null){
            mFaceDir = AndroidTools.getExternalImageDirPath() + "/" + faceDir;
        }
    }

    @NonNull
    @Override
    public ChatMessageFaceViewFaceViewPager2ItemAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatMessageFaceViewFaceViewPager2ItemAdapterHolder holder = null;
        if(ChatMessageFaceViewFaceViewPager2ItemType.Type_Title == viewType) {
            holder = new ChatMessageFaceViewFaceViewPager2ItemAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_title, parent, false));
        }else{
            holder = new ChatMessageFaceViewFaceViewPager2ItemAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_item_image, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        int type = ChatMessageFaceViewFaceViewPager2ItemType.Type_Title;
        if(0 == position){
            type = ChatMessageFaceViewFaceViewPager2ItemType.Type_Title;
        }else{
            type = ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageFaceViewFaceViewPager2ItemAdapterHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(0 == position){
            if(holder.title != null){
                // A null title shows the placeholder text instead.
                if(mList.get(0) == null){
                    holder.title.setText("无标题");
                }else {
                    holder.title.setText(mList.get(0));
                }
            }
        }else{
            // Only a literal "+" at position 1 in collect mode is the add button; elsewhere "+" is
            // treated as a file name.
            if(isCollect && position == 1 && "+".equals(mList.get(1))) {
                if (holder.faceImg != null) {
                    holder.faceImg.setImageResource(R.mipmap.chat_message_face_view_face_collect_add);
                }
            }else {
                // With no folder, the row keeps whatever image the reused holder last showed.
                if (holder.faceImg != null && mFaceDir != null) {
                    StringBuilder buff = new StringBuilder(5);
                    buff.append(mFaceDir);
                    buff.append("/");
                    buff.append(mList.get(position));
                    // Path is folder + "/" + name, e.g. "<external image dir>/pack1/a.gif";
                    // asBitmap decodes a still bitmap, so animated files show a single frame.
                    Glide.with(mContext).asBitmap().load(buff.toString()).into(holder.faceImg);
                }
            }
        }


        // Also runs for the title row, but listeners attach only when faceImg was found in the
        // inflated layout.
        if(mListener != null && mFaceDir != null) {
            if( holder.faceImg != null ) {

                holder.faceImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check is repeated at tap time, so it reads the list as it is after
                        // any refresh.
                        if(isCollect && position == 1 && "+".equals(mList.get(1))) {
                            mListener.OnItemImageClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace_AddNewImageFace, mFaceDir);
                        }else{
                            mListener.OnItemImageClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace, mFaceDir);
                        }
                    }
                });
                // 针对非第一个View为标题，第二个为imageview为添加图片虚心样式，后面为真实的图片
                holder.faceImg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // In collect mode, positions 0 and 1 are skipped; outside it every
                        // position is reported.
                        if(isCollect && position >= 2) {
                            mListener.OnItemImageLongClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace, mFaceDir);
                        }else if(!isCollect){
                            mListener.OnItemImageLongClick(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace, mFaceDir);
                        }
                        return true;
                    }
                });

                holder.faceImg.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same position rule as the long press, checked on every release, after
                        // short taps too.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if(isCollect && position >= 2) {
                                mListener.OnItemImageLongClickUp(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace, mFaceDir);
                            }else if(!isCollect) {
                                mListener.OnItemImageLongClickUp(v, position, mList.get(position), ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace, mFaceDir);
                            }
                        }
                        // Returning false leaves the event to the view's own click and long-click
                        // handling.
                        return false;
                    }
                });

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

    /**
     * 替换全部数据并刷新
     */
    public void refresh(final List<String> list){
        // Clears and refills the copy in place, then notifyDataSetChanged rebinds every row,
        // including the title at position 0.
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

}
