/*
 * Declares operations on a RequestAddFriend list: first load, appending one request, replacing the
 * entry at index p, and removing the entry at index p.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.addressList;

import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;

import java.util.List;

/**
 * 功能:新朋友通知
 * 内容:新朋友通讯录的数据操作
 */
public interface INewFriendView {
    void initData(List<RequestAddFriend> data);
    void add(RequestAddFriend requestAddFriend);
    void update(int p, RequestAddFriend requestAddFriend);
    void remove(int p);


}
