/*
 * Holder for the static rows (search, scan, contacts, flag, my QR code); they need no view lookups
 * beyond the inherited item view.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 请求添加好友的ViewHolder数据集合的实现类 -> ViewType[1 to 5]
 */
public class RequestAddFriendRecyclerAdapterHolderView extends AbstractRequestAddFriendRecyclerAdapterHolder{

    public RequestAddFriendRecyclerAdapterHolderView(@NonNull View itemView) {
        super(itemView);
    }

}
