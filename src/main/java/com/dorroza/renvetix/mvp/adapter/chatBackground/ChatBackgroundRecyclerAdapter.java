/*
 * Lists chat background choices, each loaded from an image id with a badge shown when the entry is
 * flagged selected. Taps anywhere on a cell report only the position to the listener. selectIndex
 * changes selection so that at most one entry stays selected and redraws only the cells that
 * changed; getSelectIndex reads back the first selected position.
 */
package com.dorroza.renvetix.mvp.adapter.chatBackground;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chatBackground.ChatBackgroundSelectData;

import java.util.ArrayList;
import java.util.List;

public class ChatBackgroundRecyclerAdapter extends RecyclerView.Adapter<ChatBackgroundRecyclerAdapterHolder> {

    private List<ChatBackgroundSelectData> mList = null;
    private Context mContext = null;
    private ChatBackgroundRecyclerAdapterListener mListener = null;


    public ChatBackgroundRecyclerAdapter(Context context, List<ChatBackgroundSelectData> list){
        mContext = context;
        // Copied so later changes to the caller's list do not alter what is shown here.
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ChatBackgroundRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_chat_background_view_holder, parent, false);
        return new ChatBackgroundRecyclerAdapterHolder(inflate, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBackgroundRecyclerAdapterHolder holder, final int position) {
        ChatBackgroundSelectData data = mList.get(position);
        // A null entry returns before anything is bound.
        if(data == null){
            return ;
        }

        Glide.with(mContext).load(data.getImageID()).into(holder.getBgImage());
        // Visibility is set in both branches so a recycled cell does not keep the badge from its
        // earlier entry.
        if(data.isSelect()){
            holder.getSelectImage().setVisibility(View.VISIBLE);
        }else{
            holder.getSelectImage().setVisibility(View.GONE);
        }
        if(mListener != null){
            // The root view is used, so the whole cell takes the tap rather than just the image.
            holder.getCurView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(ChatBackgroundRecyclerAdapterListener listener){
        mListener = listener;
    }

    /**
     * Clears every other selected entry and redraws just those, then sets entry sel to select;
     * e.g. with entry 1 selected, selectIndex(3, true) clears and redraws 1, then marks and
     * redraws 3. A sel outside 0 to size-1 makes mList.get throw IndexOutOfBoundsException.
     */
    public void selectIndex(int sel, boolean select){
        int len = mList.size();

        ChatBackgroundSelectData data = null;
        for(int i =0; i < len; i++){
            data = mList.get(i);
            if(i != sel && data.isSelect()){
                //修改
                data.setSelect(false);
                notifyItemChanged(i);
            }
        }
        mList.get(sel).setSelect(select);
        notifyItemChanged(sel);
    }

    /**
     * Returns the first selected index, or 0 when none is selected or the list is empty, so that
     * result looks the same as entry 0 being selected.
     */
    public int getSelectIndex(){
        //获取 当前选中的 index
        int len = mList.size();
        ChatBackgroundSelectData data = null;
        for(int i =0; i < len; i++){
            data = mList.get(i);
            if(data.isSelect()){
                return i;
            }
        }
        return 0;
    }


}
