/*
 * Declares operations on a GroupRequestInto list: first load, appending one request, replacing or
 * removing the entry at index p, and refreshing with a whole new list.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;

import java.util.List;

/**
 * 功能:群申请逻辑
 * 内容:群申请记录适配器
 */
public interface IGroupRequestIntoLogicView {
    void initData(List<GroupRequestInto> data);
    void add(GroupRequestInto groupRequestInto);
    void update(int p,GroupRequestInto groupRequestInto);
    void remove(int p);
    void refreshData(List<GroupRequestInto> data);
}
