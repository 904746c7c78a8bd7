/*
 * Base holder for every row of the friend-request list. It keeps the item view so the adapter can
 * attach click and long-click listeners to any row type without casting.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRequestAddFriendRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    private View curItemView = null;

    public AbstractRequestAddFriendRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);

        // 保持当前ViewHolder的View
        curItemView = itemView;
    }

    /**
     * ViewHolder -> ItemView
     */
    public View getCurItemView() {
        return curItemView;
    }
}
