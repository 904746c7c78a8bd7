/*
 * Binds a list of entries, each with an image resource and a name, into cells and reports icon
 * taps to an optional listener along with the entry and its position. The list is copied in the
 * constructor and no method here changes it afterward, so the cells stay fixed for the adapter's
 * lifetime.
 */
package com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageOtherAssistPlaneDataRecyclerAdapter extends RecyclerView.Adapter<ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder> {

    private Context mContext = null;
    private List<ChatMessageOtherAssistPlaneData> mList = null;
    private ChatMessageOtherAssistPlaneDataRecyclerAdapterListener mListener = null;

    public ChatMessageOtherAssistPlaneDataRecyclerAdapter(Context context, List<ChatMessageOtherAssistPlaneData> list){
        mContext = context;
        // Copied so later changes to the caller's list do not alter what is shown here.
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_chat_message_other_assist_plane_data_holder, parent, false);


        return new ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder holder, final int position) {
        final ChatMessageOtherAssistPlaneData data = mList.get(position);
        // A null entry returns before anything is bound.
        if(data == null){
            return ;
        }
        // Glide loads the entry's resource into the icon.
        Glide.with(mContext).load(data.getResID()).into(holder.icon);
        holder.name.setText(data.getName());
        // Only the icon is clickable; the name text gets no handler. The position is captured when
        // the cell is bound.
        if(mListener != null){
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnItemClick(data, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(ChatMessageOtherAssistPlaneDataRecyclerAdapterListener listener){
        mListener = listener;
    }
}
