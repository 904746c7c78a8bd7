/*
 * Declares group-manage view hooks that load and refresh GroupMemberDB member lists, plus a
 * refreshData that takes no data.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.detailInfo;

import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;

import java.util.List;

/**
 * 功能:群管理适配器
 * 内容:GroupSetManagerAdapter 传参
 */
public interface IGroupSetManagerView {
    void initMemberData(List<GroupMemberDB> data);
    void refreshData();
    void refreshMemberData(List<GroupMemberDB> data);

}
