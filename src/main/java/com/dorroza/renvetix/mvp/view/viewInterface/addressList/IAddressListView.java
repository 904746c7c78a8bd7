/*
 * Declares the list operations a friend address-book view implements: first load, refresh with a
 * replacement list, a system-flag refresh and removal by position.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.addressList;

import com.dorroza.renvetix.mvp.bean.addressList.AddressList;

import java.util.List;

/**
 * 功能:地址通讯录
 * 内容:访问自己的好友数据
 */
public interface IAddressListView {
    void initData(List<AddressList> data);
    void refreshData(List<AddressList> data);
    void refreshSystemFlag();//刷新系统标记
    void remove(int position);
}
