/*
 * Shows a list of GroupRequestInto entries in a RecyclerView, one inflated holder per row, with a
 * name, a message, either a request button or pass text, and a divider. The adapter keeps its own
 * ArrayList copy; add, remove, update and refreshData change that copy and then send the matching
 * notify call so RecyclerView rebinds only what changed. onBindViewHolder fills the holder and,
 * once setListener has been called, wires the request button and the long press to the listener.
 * Both callbacks receive the row's adapter position read at click time. getList returns only the
 * entries of the request type.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestIntoLogic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestIntoResultType;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestIntoRecyclerAdapter
                extends RecyclerView.Adapter<GroupRequestIntoRecyclerAdapterHolder> {

    private List<GroupRequestInto> mList = null;
    private Context mContext = null;
    private GroupRequestIntoRecyclerAdapterListener mListener = null;

    public GroupRequestIntoRecyclerAdapter(Context context, List<GroupRequestInto> list) {
        mContext = context;
        // Copying keeps the caller's list and the adapter's list apart, so later edits to the
        // caller's list do not reach the adapter.
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public GroupRequestIntoRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupRequestIntoRecyclerAdapterHolder(
                LayoutInflater.from(mContext)
                        .inflate(R.layout.view_group_request_into_logic_view_holder_request_data, parent, false),
                mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupRequestIntoRecyclerAdapterHolder holder, final int position) {
        final GroupRequestInto data = mList.get(position);
        // A null entry binds nothing, so the row keeps whatever the holder showed before.
        if (data == null) {
            return;
        }
        holder.getNameText().setText(data.getName());
        holder.getMessageText().setText(data.getMessage());
        if (data.getType() == GroupRequestIntoResultType.GRIRT_Request) {
            holder.showRequestButton(true);
        } else {
            holder.showRequestButton(false);
        }
        // Only the last row hides its divider: with 3 items, position 2 gives 2 + 1 == 3 == size,
        // so the divider is GONE.
        if ((position + 1) == mList.size()) {
            holder.getSplitLayout().setVisibility(View.GONE);
        } else {
            holder.getSplitLayout().setVisibility(View.VISIBLE);
        }
        // Listeners are attached only if setListener ran before binding; setting it later affects
        // rows bound afterwards.
        if (mListener != null) {
            if (data.getType() == GroupRequestIntoResultType.GRIRT_Request) {
                holder.getButtonRequest().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reading the position at click time, rather than using the bound
                        // position, keeps the index right after add or remove shifted rows;
                        // NO_POSITION means the row is being removed or laid out, so the click is
                        // dropped.
                        int curPosition = holder.getAdapterPosition();
                        if (curPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mListener.OnButtonClick(data, curPosition);
                    }
                });
            }
            holder.getCurView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int curPosition = holder.getAdapterPosition();
                    if (curPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    return mListener.OnItemLongClick(data, view, curPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(GroupRequestIntoRecyclerAdapterListener listener) {
        mListener = listener;
    }

    public void add(GroupRequestInto data) {
        mList.add(0, data);
        notifyItemInserted(0);
    }

    public void remove(int index) {
        mList.remove(index);
        notifyItemRemoved(index);
        // Removing the last row makes the previous row the new last one, so it is rebound to hide
        // its divider; removing index 2 of 3 rebinds index 1, where 1 + 1 equals the new size 2.
        if ((index - 1) >= 0) {
            notifyItemChanged(index - 1);
        }
    }

    public void update(int index, GroupRequestInto data) {
        mList.set(index, data);
        notifyItemChanged(index);
    }

    public void refreshData(List<GroupRequestInto> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list holding only GRIRT_Request entries, in display order, so the caller can
     * change it without touching the adapter.
     */
    public List<GroupRequestInto> getList() {
        List<GroupRequestInto> rtnList = new ArrayList<>();
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            final GroupRequestInto check = mList.get(i);
            if (check.getType() == GroupRequestIntoResultType.GRIRT_Request) {
                rtnList.add(check);
            }
        }
        return rtnList;
    }
}
