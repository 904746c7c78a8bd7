/*
 * Shows a list of GroupAddSubtractMember entries whose getType value picks the row: 2 gives a text
 * header, and 3 gives a member row with name, radio button and divider. The adapter keeps its own
 * copy of the list, which refreshData replaces. A click on a type-3 row goes to the listener, and
 * if it returns true the row is rebound so the radio button shows the entry's new select state.
 * getSelectCount and getAllSelectedAccount read that state back.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;

import java.util.ArrayList;
import java.util.List;

public class GroupAddSubtractMemberViewRecyclerAdapter extends RecyclerView.Adapter<AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder> {
    /**
     * Private copy filled by the constructor and refreshData, so later changes to the caller's
     * list show only after refreshData.
     */
    private List<GroupAddSubtractMember> mList = null;
    private Context mContext = null;
    private GroupAddSubtractMemberViewRecyclerAdapterListener mListener = null; //监听接口

    public GroupAddSubtractMemberViewRecyclerAdapter(Context context, List<GroupAddSubtractMember> list) {
        super();
        this.mContext = context;
        this.mList = new ArrayList<>(list);
    }

    /**
     * viewType is the entry's getType value from getItemViewType; only types 2 and 3 have a
     * layout.
     */
    @Override
    public AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //所有管理用的视图
        if (viewType == 2) {
            return new GroupAddSubtractMemberViewRecyclerAdapterHolderFlag(LayoutInflater.from(mContext).inflate(R.layout.view_group_add_member_view_holder_flag, parent, false));
        }

        //展示头像和用户名的
        else if (viewType == 3) {
            return new GroupAddSubtractMemberViewRecyclerAdapterHolderHeadAndName(LayoutInflater.from(mContext).inflate(R.layout.view_group_add_member_view_holder_head_and_name, parent, false));
        }

        return null;
    }

    /**
     * 查询和创建都调用这一个方法。
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder holder, final int position) {
        final GroupAddSubtractMember data = mList.get(position);
        if (data == null) {
            return;
        }

        //固定文本
        if (data.getType() == 2) {
            holder.getTextView().setText(data.getText());
        }

        //如果是展示用户头像类型的
        else if (data.getType() == 3) {
            holder.getTextView().setText(data.getText());


            // Hides the divider when the row is last or the next row is a type-2 header, so it
            // only separates adjacent members; for types [2,3,3,2,3], rows 2 and 4 hide it and row
            // 1 shows it.
            int checkType = getNextType(position);
            //数据展示是从0开始的
            //如果是末尾，就消除分割线
            if (-1 == checkType) {
                holder.getSplitLayout().setVisibility(View.GONE);
            } else if (checkType == 2) {
                holder.getSplitLayout().setVisibility(View.GONE);
            } else {
                holder.getSplitLayout().setVisibility(View.VISIBLE);
            }

            //如果是被选中状态。
            holder.getRadioButton().setChecked(data.isSelect());
        }

        //如果监听接口对象不为null，就设置监听
        if (mListener != null && (data.getType() == 1 || data.getType() == 3)) {
            holder.getListenerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean rtn = mListener.OnItemClick(data, position);
                    if (rtn) {
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(GroupAddSubtractMemberViewRecyclerAdapterListener listener) {
        mListener = listener;
    }

    /**
     * 检查现在有多少被选择了
     *
     * @return
     */
    public int getSelectCount() {
        int len = mList.size();
        int count = 0;
        for (int i = 0; i < len; i++) {
            GroupAddSubtractMember data = mList.get(i);

            //如果是被选中状态的，就数量+1
            if (data.isSelect()) {
                count++;
            }
        }

        return count;
    }

    /**
     * 下一个类型。
     *
     * @param index
     * @return -1是末尾了，-111是没找到。
     */
    private int getNextType(int index) {
        // Returns -111 for a negative index and -1 when there is no next row; with 5 entries,
        // index 4 gives -1.
        if (index <= -1) {
            return -111;
        }

        int len = mList.size();
        if (index + 1 >= len) {
            return -1;
        }

        GroupAddSubtractMember data = mList.get(index + 1);
        return data.getType();
    }

    /**
     * 获取前一个类型。
     *
     * @param index
     * @return
     */
    private int getPreviousType(int index) {
        if ((index - 1) <= -1) {
            return -1;
        }

        return mList.get(index - 1).getType();
    }

    /**
     * 获取所有选中的账号
     * @return 如果没有就是长度零的数组
     */
    public List<GroupAddSubtractMember> getAllSelectedAccount() {
        // Adds check.clone() of each selected entry instead of the adapter's own object.
        List<GroupAddSubtractMember> list = new ArrayList<>();
        int len = mList.size();
        for (int i = 0; i < len; ++i) {
            GroupAddSubtractMember check = mList.get(i);
            if (check.isSelect()) {
                list.add(check.clone());
            }
        }

        return list;
    }

    /**
     * Replaces the copy's contents rather than keeping the given list, then rebinds every row.
     */
    public void refreshData(List<GroupAddSubtractMember> list) {
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }
}
