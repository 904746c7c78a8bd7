/*
 * Shows the face sets in a horizontal strip of icons and keeps one of them marked as selected.
 * onBindViewHolder loads each icon from a mipmap resource, and an entry whose type is above 4 or
 * that is null gets the add icon instead. Each bind also records the holder for its position and
 * draws the background from showBGFlagBool. showBG and closeBG change that flag and, when the
 * stored holder is still showing that position, repaint it at once. Clicks go to the listener,
 * which must be set before items are bound.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chat.face.ChatMessageFaceData;
import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理表情使用
 */
public class ChatMessageFaceViewFaceManagerRecyclerAdapter extends RecyclerView.Adapter<ChatMessageFaceViewFaceManagerRecyclerAdapterHolder>{

    /**
     * The caller's list is kept, not copied, and its size at construction fixes how many selection
     * flags exist.
     */
    private List<ChatMessageFaceData> mList = null;
    private Context mContext = null;
    RequestOptions requestOptions = new RequestOptions();

    private ChatMessageFaceViewFaceManagerRecyclerAdapterListener mListener = null;

    /**
     * Maps each position to the holder that last bound it; RecyclerView reuses holders, so one
     * holder can appear under several keys.
     */
    private HashMap<Integer, ChatMessageFaceViewFaceManagerRecyclerAdapterHolder> boundHolders = null;
    /**
     * Selection state per position and the source of truth for every bind, because holders
     * themselves are reused across positions.
     */
    private List<Boolean> showBGFlagBool = null;

    /**
     * Starts at 2 to match the flag that the constructor sets to true.
     */
    private int lastShowBGIndex = 2;

    public ChatMessageFaceViewFaceManagerRecyclerAdapter(Context context, List<ChatMessageFaceData> list){
        this.mContext = context;
        this.mList = list;
        boundHolders = new HashMap<>();
        showBGFlagBool = new ArrayList<>();
        int len = mList.size();
        for(int i = 0; i < len; i++){
            showBGFlagBool.add(false);
        }
        // Item 2 starts selected, so the list needs at least three entries or set throws
        // IndexOutOfBoundsException.
        showBGFlagBool.set(2, true);

        requestOptions.skipMemoryCache(false);
        requestOptions.dontAnimate();
    }

    @NonNull
    @Override
    public ChatMessageFaceViewFaceManagerRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatMessageFaceViewFaceManagerRecyclerAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_face_manager_holder, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ChatMessageFaceViewFaceManagerRecyclerAdapterHolder holder, int position) {
        ChatMessageFaceData faceData = mList.get(position);
        //类型判断
        if(faceData != null && faceData.getType() <= 4){
            String fileName = null;
            try {
                if (faceData.getFaceName() != null) {
                    int len = faceData.getFaceName().length();
                    // Drops the last four characters to get the resource name, e.g. "smile.png"
                    // becomes "smile"; a name shorter than four characters throws, and the catch
                    // below logs it.
                    fileName = faceData.getFaceName().substring(0, len - 4);
                }
                final int resID = AndroidTools.getMipmapResID(mContext, fileName);
                Glide.with(mContext).load(resID).apply(requestOptions).into(holder.getImage());
            }catch (Exception e){
                AndroidLog.error("加载错误", e);
            }
        }else{
            holder.getImage().setImageResource(R.mipmap.chat_message_face_view_addface);
        }
        // Records this holder so showBG and closeBG can repaint it later without a rebind.
        boundHolders.put(position, holder);
        // The background is set on every bind because a reused holder may still carry another
        // position's state.
        if(showBGFlagBool.get(position)) {
            holder.showSelectBackground();
        }else{
            holder.closeSelectBackground();
        }
        //设置监听
        if(mListener != null && holder.getImage() != null){
            holder.getImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(faceData, position);
                }
            });
        }

    }


    /**
     * 显示
     */
    public void showBG(final int index){
        // Positions that were never bound are ignored, so neither the flag nor lastShowBGIndex
        // changes for them.
        if(boundHolders.containsKey(index)) {
            lastShowBGIndex = index;
            showBGFlagBool.set(index, true);
            ChatMessageFaceViewFaceManagerRecyclerAdapterHolder holder = boundHolders.get(index);
            // The stored holder may since have been reused for another position; only the flag is
            // updated then, and the next bind draws it.
            if(holder.getAdapterPosition() == index) {
                holder.showSelectBackground();
            }
        }
    }


    /**
     * 关闭
     */
    public void closeBG(final int index){
        // Same rules as showBG, but it leaves lastShowBGIndex unchanged.
        if(boundHolders.containsKey(index)) {
            showBGFlagBool.set(index, false);
            ChatMessageFaceViewFaceManagerRecyclerAdapterHolder holder = boundHolders.get(index);
            if(holder.getAdapterPosition() == index) {
                holder.closeSelectBackground();
            }
        }
    }

    public int getLastShowBGIndex() {
        return lastShowBGIndex;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(ChatMessageFaceViewFaceManagerRecyclerAdapterListener listener) {
        this.mListener = listener;
    }
}
