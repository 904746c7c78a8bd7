/*
 * Declares operations on a GroupRequestMergeGroup list: first load, appending one request, and
 * replacing or removing the entry at index p. Unlike the join-request view, it has no whole-list
 * refresh.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;

import java.util.List;

/**
 * 功能:合并群逻辑
 * 内容:合并群记录适配器
 */
public interface IGroupRequestMergeGroupLogicView {
    void initData(List<GroupRequestMergeGroup> data);
    void add(GroupRequestMergeGroup groupRequestMergeGroup);
    void update(int p,GroupRequestMergeGroup groupRequestMergeGroup);
    void remove(int p);
}
