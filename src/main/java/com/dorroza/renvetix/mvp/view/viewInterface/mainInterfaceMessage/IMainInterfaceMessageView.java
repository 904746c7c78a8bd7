/*
 * Declares operations on a MainInterfaceMessage list: whole-list load and refresh, inserting or
 * replacing an item at a position, and removing by position. It also declares removeAccountIsNull,
 * which takes no arguments.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.mainInterfaceMessage;

import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;

import java.util.List;

/**
 * 功能:主界面消息列表adapter
 * 内容:定义adapter操作
 */
public interface IMainInterfaceMessageView {
    void initData(List<MainInterfaceMessage> data);
    void refreshData(List<MainInterfaceMessage> data);
    void addData(int position,MainInterfaceMessage mainInterfaceMessage);
    void update(int position,MainInterfaceMessage mainInterfaceMessage);
    void removeData(int position);
    void removeAccountIsNull();
}
