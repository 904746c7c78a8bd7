/*
 * Defines the holder contract the address-list adapter binds through, so it can fill any row kind
 * through the same four view getters.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAddressListViewRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    public AbstractAddressListViewRecyclerAdapterHolder(View itemView) {
        super(itemView);
    }

    /**
     * Row kinds without a given view return null from its getter.
     */
    public abstract ImageView getHeadImageView();

    public abstract TextView getTextView();

    public abstract View getSplitLayout();

    public abstract View getListenerView();
}
