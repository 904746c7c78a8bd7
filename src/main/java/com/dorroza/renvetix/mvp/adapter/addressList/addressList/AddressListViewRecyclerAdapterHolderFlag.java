/*
 * Holds a header-label row and exposes its text view and the whole item view; it has no image or
 * divider, so those getters return null.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddressListViewRecyclerAdapterHolderFlag extends AbstractAddressListViewRecyclerAdapterHolder {
    private TextView text = null;
    private View view = null;

    public AddressListViewRecyclerAdapterHolderFlag(View itemView) {
        super(itemView);

        this.text = itemView.findViewById(R.id.viewAddressListViewHolderFlag_Text);
        this.view = itemView;
    }

    @Override
    public View getListenerView() {
        return view;
    }

    @Override
    public ImageView getHeadImageView() {
        // Header rows are bound with text only, so the adapter does not read this getter for them.
        return null;
    }

    @Override
    public TextView getTextView() {
        return text;
    }

    @Override
    public View getSplitLayout() {
        return null;
    }
}
