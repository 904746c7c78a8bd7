/*
 * Holds a contact row's head image, name text and divider line, each looked up by id in the item
 * layout, plus the item view itself as the click target. The adapter loads the contact's head
 * image into the image view and shows or hides the divider according to the next row's type.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddressListViewRecyclerAdapterHolderHeadAndName extends AbstractAddressListViewRecyclerAdapterHolder {
    private ImageView headImage = null;
    private TextView name = null;
    private View view = null;
    private View splitView = null;

    public AddressListViewRecyclerAdapterHolderHeadAndName(View itemView) {
        super(itemView);
        this.headImage = itemView.findViewById(R.id.viewAddressListViewHolderHeadAndName_Image);
        this.name = itemView.findViewById(R.id.viewAddressListViewHolderHeadAndName_Name);
        this.splitView = itemView.findViewById(R.id.viewAddressListViewHolderHeadAndNameSplitLayout);
        // The whole row serves as the listener view, so a tap anywhere on it fires the click.
        this.view = itemView;
    }

    @Override
    public View getListenerView() {
        return view;
    }

    @Override
    public ImageView getHeadImageView() {
        return headImage;
    }

    @Override
    public TextView getTextView() {
        return name;
    }

    @Override
    public View getSplitLayout() {
        return splitView;
    }
}
