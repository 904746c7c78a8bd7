/*
 * Shows a sectioned list of group members in which some entries are header rows, marked by a
 * non-null flag, and the rest are member rows with a name, a divider and an action button.
 * getItemViewType maps headers to type 0 and members to type 1, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder branches on the same flag test, so it only touches the
 * button and divider on member holders. A member's access level picks the button's label, color
 * and listener callback. refreshData replaces the whole list and rebinds every row.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

import java.util.ArrayList;
import java.util.List;

public class AddAndRemoveManagerViewRecyclerAdapter
                extends RecyclerView.Adapter<AbstractAddAndRemoveManagerViewRecyclerAdapterHolder> {

    private List<AddAndRemoveManager> mList = null;
    private Context mContext = null;
    private AddAndRemoveManagerViewRecyclerAdapterListener mListener = null;

    public AddAndRemoveManagerViewRecyclerAdapter(Context context, List<AddAndRemoveManager> list) {
        this.mContext = context;
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public AbstractAddAndRemoveManagerViewRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for entries with a flag; any other type gets the
        // member layout.
        if (viewType == 0) { // 是type-flag
            return new AddAndRemoveManagerViewRecyclerAdapterHolderFlag(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_add_and_remove_manager_view_holder_flag, parent, false));
        } else { // 是type-data
            return new AddAndRemoveManagerViewRecyclerAdapterHolderData(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_add_and_remove_manager_view_holder_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractAddAndRemoveManagerViewRecyclerAdapterHolder holder, final int position) {
        final AddAndRemoveManager data = mList.get(position);
        if (data == null) {
            return;
        }
        // Header holders return null for the divider and button, so only entries without a flag
        // may reach this branch.
        if (data.getFlag() == null) { // 为数据，不是flag
            holder.getNameView().setText(data.getMemberName());
            // The divider is hidden when the next entry is a header or there is no next entry, so
            // the last member of each section has no line under it.
            if (isCloseSplitLayout(position + 1)) {
                holder.getSplitLayout().setVisibility(View.GONE);
            } else {
                holder.getSplitLayout().setVisibility(View.VISIBLE);
            }
            // Members get the add label on a light blue background and managers the remove label
            // on red; other access levels leave the text and color unchanged.
            if (data.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                holder.getButton().setText("增\t加");
                holder.getButton().setBackgroundResource(R.color.colorLightBlue);
            } else if (data.getAccessLevel() == GroupAccessLevel.GAL_Manager) {
                holder.getButton().setText("移\t除");
                holder.getButton().setBackgroundResource(R.color.colorRed);
            }
        } else { // 为flag，不是数据
            holder.getNameView().setText(data.getFlag());
        }
        if (mListener != null) {
            if (data.getFlag() == null) { // 不为flag，才能设置监听器
                if (data.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                    holder.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time is passed on; refreshData rebinds
                            // every row through notifyDataSetChanged, so it matches the list after
                            // each refresh.
                            mListener.OnAddClick(data, position);
                        }
                    });
                } else if (data.getAccessLevel() == GroupAccessLevel.GAL_Manager) {
                    holder.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.OnRemoveClick(data, position);
                        }
                    });
                } else {
                    // Clearing the listener stops a recycled button from firing the callback of
                    // the row it showed before.
                    holder.getButton().setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This flag test and the one in onBindViewHolder must agree, since header holders have no
        // button or divider to bind.
        if (mList.get(position).getFlag() != null) { // 为flag
            return 0;
        } else { // 为data
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(AddAndRemoveManagerViewRecyclerAdapterListener listener) {
        this.mListener = listener;
    }

    public void refreshData(List<AddAndRemoveManager> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 判断下一个position对应的数据是否为flag
     *
     * @param position 下一个position对应的数据索引
     * @return true表示为flag或已超出末尾，false表示为数据
     */
    public boolean isCloseSplitLayout(int position) {
        // With entries [header, m1, m2, header, m3], binding m1 checks index 2, a member, so the
        // divider stays; m2 checks index 3, a header, and m3 checks index 5, past the end, so both
        // hide it.
        int len = mList.size();
        if (position >= len) {
            return true;
        }
        if (mList.get(position).getFlag() != null) {
            return true;
        } else {
            return false;
        }
    }
}
