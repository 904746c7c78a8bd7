/*
 * Declares load and refresh hooks for a ShowGroupMemberData list; both methods receive the
 * complete list rather than single changes.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.group.manager;

import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;

import java.util.List;

/**
 * 功能:群成员列表
 * 内容:ShowGroupMemberDataAdapter的管理操作
 */
public interface IShowGroupMemberDataView {
    void initData(List<ShowGroupMemberData> data);
    void refreshData(List<ShowGroupMemberData> data);
}
