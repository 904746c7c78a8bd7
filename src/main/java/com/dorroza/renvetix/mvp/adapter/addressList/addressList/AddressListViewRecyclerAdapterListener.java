/*
 * Receives clicks and long clicks on address-list rows with the row's data and bound position; the
 * long-click result tells Android whether the press was consumed.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.addressList.AddressList;

public interface AddressListViewRecyclerAdapterListener {
    //item单击事件
    void OnItemClick(AddressList data, int position);

    //item长按事件
    boolean OnItemLongClick(AddressList data, View view, int position);
}
