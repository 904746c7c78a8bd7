package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;

/**
 * Callback for row clicks. Returning true makes the adapter rebind only the clicked row.
 */
public interface GroupAddSubtractMemberViewRecyclerAdapterListener {
    /**
     * 当被点击的时候会触发事件
     *
     * @param member   账号是什么
     * @param position 它的文位置是在哪
     * @return 如果这个函数返回false，就不要更新这个Item对应的项。为true则相反
     */
    public boolean OnItemClick(GroupAddSubtractMember member, int position);
}
