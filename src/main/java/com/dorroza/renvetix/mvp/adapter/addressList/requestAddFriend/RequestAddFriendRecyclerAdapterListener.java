package com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;

/**
 * Item click and long click fire for every row type, and the long-click return value is handed
 * back as the click result. OnRequestButtonClick fires only for type 6 rows whose result is 1.
 */
public interface RequestAddFriendRecyclerAdapterListener {
    /**
     * 点击List Item事件的回调
     * @param requestAddFriend
     * @param position
     */
    public void OnItemClick(RequestAddFriend requestAddFriend, int position);

    /**
     * 长按List Item事件的回调
     * @param requestAddFriend
     * @param position
     */
    public boolean OnItemLongClick(RequestAddFriend requestAddFriend, View view, int position);

    /**
     * 点击List按钮事件的回调
     * @param requestAddFriend
     * @param position
     */
    public void OnRequestButtonClick(RequestAddFriend requestAddFriend, int position);

}
