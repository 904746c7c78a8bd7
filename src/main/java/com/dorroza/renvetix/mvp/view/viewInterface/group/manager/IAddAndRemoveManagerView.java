/*
 * Declares load and refresh hooks for an AddAndRemoveManager list; both methods receive the
 * complete list rather than single changes.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.group.manager;

import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

import java.util.List;

/**
 * 功能:添加与删除群管理员
 * 内容:AddAndRemoveManagerAdapter的管理员操作
 */
public interface IAddAndRemoveManagerView {
    void initData(List<AddAndRemoveManager> data);
    void refreshData(List<AddAndRemoveManager> data);
}
