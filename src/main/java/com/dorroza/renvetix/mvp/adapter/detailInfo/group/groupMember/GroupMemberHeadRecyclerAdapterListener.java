package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupMember;

import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;

/**
 * Callback for avatar clicks. Positions 0 and 1 are the add and remove buttons.
 */
public interface GroupMemberHeadRecyclerAdapterListener {
    /**
     * 当被点击的时候会触发事件
     *
     * @param member   账号是什么
     * @param position 它的文位置是在哪
     */
    public void OnItemClick(GroupMemberDB member, int position);
}
