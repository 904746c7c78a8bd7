/*
 * Declares the first load and later refresh of the GroupAddSubtractMember list used when adding
 * group members; both take the complete list.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;

import java.util.List;

/**
 * 功能:添加群员
 * 内容:GroupAddMemberAdapter的操作
 */
public interface IGroupAddMemberView {
    void initData(List<GroupAddSubtractMember> data);
    void refreshData(List<GroupAddSubtractMember> data);
}
