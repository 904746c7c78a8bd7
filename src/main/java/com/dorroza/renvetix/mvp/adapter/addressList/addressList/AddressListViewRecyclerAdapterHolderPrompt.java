/*
 * Holds the footer prompt row and exposes only its text view and item view; the adapter writes the
 * contact count into this text.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddressListViewRecyclerAdapterHolderPrompt extends AbstractAddressListViewRecyclerAdapterHolder {
    private TextView text = null;
    private View view = null;

    public AddressListViewRecyclerAdapterHolderPrompt(View itemView) {
        super(itemView);

        this.text = itemView.findViewById(R.id.viewAddressListViewHolderPrompt_Text);
        this.view = itemView;
    }

    @Override
    public View getListenerView() {
        return view;
    }

    @Override
    public ImageView getHeadImageView() {
        // The footer has no image or divider, so both getters return null, and the adapter's
        // prompt branch reads neither.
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
