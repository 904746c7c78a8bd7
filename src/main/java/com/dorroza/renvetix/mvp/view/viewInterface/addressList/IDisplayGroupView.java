/*
 * Declares the same kind of contract for a DisplayGroup list: first load, refresh with a
 * replacement list, and removal of one row by its position.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.addressList;

import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;

import java.util.List;

/**
 * 功能:群通讯录
 * 内容:群通讯录的数据操作
 */
public interface IDisplayGroupView {
    void initData(List<DisplayGroup> data);
    void refreshData(List<DisplayGroup> data);
    void remove(int position);
}
