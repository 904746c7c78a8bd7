/*
 * Shows group members as head image tiles in which positions 0 and 1 are add and remove tiles and
 * the rest are members with a name and a role badge. The adapter keeps its own copy of the
 * GroupMemberDB list, refreshed by refreshData. Taps on a head image go to
 * GroupMemberHeadRecyclerAdapterListener with the entry and its position.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberHeadRecyclerAdapter extends RecyclerView.Adapter<GroupMemberHeadRecyclerAdapterHolder> {
    private List<GroupMemberDB> mList = null;
    private Context mContext = null;
    private GroupMemberHeadRecyclerAdapterListener mListener = null; //监听接口

    public GroupMemberHeadRecyclerAdapter(Context context, List<GroupMemberDB> list) {
        super();
        this.mContext = context;
        this.mList = new ArrayList<>(list);
    }


    @Override
    public GroupMemberHeadRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //所有管理用的视图
        return new GroupMemberHeadRecyclerAdapterHolder(LayoutInflater.from(mContext).inflate(R.layout.view_detailinfo_group_set_manager_recycler_view_holder, parent, false), mContext);
    }

    /**
     * 查询和创建都调用这一个方法。
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final GroupMemberHeadRecyclerAdapterHolder holder, final int position) {
        final GroupMemberDB data = mList.get(position);
        if (data == null) {
            return;
        }

        System.out.println("加载:"+position);
        // Positions 0 and 1 still need a non-null entry, which is passed to the listener on tap;
        // their name is hidden and -1 hides the level badge.
        if (position == 0) {
            Glide.with(mContext).load(R.mipmap.group_manager_add).into(holder.getHeadImage());
            holder.setLevelFlag(-1);
            holder.getName().setVisibility(View.GONE);
        } else if(position == 1) {
            Glide.with(mContext).load(R.mipmap.group_manager_remove).into(holder.getHeadImage());
            holder.setLevelFlag(-1);
            holder.getName().setVisibility(View.GONE);
        } else {
            // Every member gets the same default image; setNameText makes the name visible again,
            // which matters when this holder was last bound to position 0 or 1.
            Glide.with(mContext).load(R.mipmap.default_head_img).into(holder.getHeadImage());
            holder.setNameText(data.getMemberName());
            holder.setLevelFlag(data.getAccessLevel());
        }

        //如果监听接口对象不为null，就设置监听
        if (mListener != null) {
            // Only the head image is clickable, and position is fixed when the row is bound.
            holder.getHeadImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnItemClick(data, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(GroupMemberHeadRecyclerAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Copies the given list into the adapter's own list and rebinds all rows.
     */
    public void refreshData(List<GroupMemberDB> list) {
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }
}
