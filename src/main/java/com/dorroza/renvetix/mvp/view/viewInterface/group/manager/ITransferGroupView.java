/*
 * Declares load and refresh for an AddAndRemoveManager list, the same element type that the
 * manager add/remove view uses.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.group.manager;

import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

import java.util.List;

/**
 * 功能:转让群的接口
 * 内容:转让群操作adapter的接口
 */
public interface ITransferGroupView {
    void initData(List<AddAndRemoveManager> data);
    void refreshData(List<AddAndRemoveManager> data);
}
