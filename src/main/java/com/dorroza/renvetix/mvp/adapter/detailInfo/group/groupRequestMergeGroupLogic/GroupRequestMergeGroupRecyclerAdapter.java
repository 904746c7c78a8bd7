/*
 * Lists GroupRequestMergeGroup entries in a RecyclerView, showing the group name, the message, and
 * either a request button or pass text. The adapter owns an ArrayList copy of the given list. add
 * puts an entry at the top, remove and update change one index, and each sends the matching notify
 * call. Binding wires a long press on every row and, for type 1 entries, the request button to the
 * listener, passing the holder's position read at click time.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestMergeGroupLogic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestMergeGroupRecyclerAdapter
                extends RecyclerView.Adapter<GroupRequestMergeGroupRecyclerAdapterHolder> {

    private List<GroupRequestMergeGroup> mList = null;
    private Context mContext = null;
    private GroupRequestMergeGroupRecyclerAdapterListener mListener = null;

    public GroupRequestMergeGroupRecyclerAdapter(Context context, List<GroupRequestMergeGroup> list) {
        mContext = context;
        // The copy means later changes to the caller's list do not reach the adapter until it is
        // told through add, remove or update.
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public GroupRequestMergeGroupRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupRequestMergeGroupRecyclerAdapterHolder(
                LayoutInflater.from(mContext)
                        .inflate(R.layout.view_group_request_merge_group_logic_view_holder_request_data, parent, false),
                mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupRequestMergeGroupRecyclerAdapterHolder holder, final int position) {
        final GroupRequestMergeGroup data = mList.get(position);

        if (data == null) {
            return;
        }

        holder.getNameText().setText(data.getGroupName());
        holder.getMessageText().setText(data.getMessage());
        // Type 1 selects the request button; every other value shows the pass text instead, and
        // only type 1 rows get a button click listener below.
        if (data.getType() == 1) {
            holder.showRequestButton(true);
        } else {
            holder.showRequestButton(false);
        }

        if (mListener != null) {
            holder.getCurView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, so rows moved by add or remove
                    // report their current index; NO_POSITION returns false, leaving the press
                    // unhandled.
                    int curPosition = holder.getAdapterPosition();
                    if (curPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    return mListener.OnItemLongClick(data, curPosition);
                }
            });
            if (data.getType() == 1) {
                holder.getButtonRequest().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int curPosition = holder.getAdapterPosition();
                        if (curPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mListener.OnButtonClick(data, curPosition);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(GroupRequestMergeGroupRecyclerAdapterListener listener) {
        mListener = listener;
    }

    public void add(GroupRequestMergeGroup group) {
        // Inserting at index 0 shifts every existing row down by one; notifyItemInserted(0) lets
        // RecyclerView move them without a full rebind.
        mList.add(0, group);
        notifyItemInserted(0);
    }

    public void remove(int index) {
        mList.remove(index);
        notifyItemRemoved(index);
    }

    public void update(int index, GroupRequestMergeGroup group) {
        mList.set(index, group);
        notifyItemChanged(index);
    }

}
