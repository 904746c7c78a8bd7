/*
 * Holds a system entry row with an image, a name, a divider and a badge text view. It adds
 * setPromptNumber so the adapter can show counts on the first two rows.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddressListViewRecyclerAdapterHolderSystem extends AbstractAddressListViewRecyclerAdapterHolder {
    private ImageView headImage = null;
    private TextView name = null;
    private View view = null;
    private View splitView = null;
    private TextView promptView = null;

    public AddressListViewRecyclerAdapterHolderSystem(View itemView) {
        super(itemView);
        this.headImage = itemView.findViewById(R.id.viewAddressListViewHolderSystem_Image);
        this.name = itemView.findViewById(R.id.viewAddressListViewHolderSystem_Name);
        this.splitView = itemView.findViewById(R.id.viewAddressListViewHolderSystemSplitLayout);
        // The badge view, changed only through setPromptNumber.
        this.promptView = itemView.findViewById(R.id.viewAddressListViewHolderSystem_PromptText);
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

    /**
     * Hides the badge for zero or negative counts, shows 99+ above 99, and otherwise shows the
     * number; e.g. 0 hides it, 7 shows 7 and 150 shows 99+.
     */
    public void setPromptNumber(int count) {
        if (count <= 0) {
            promptView.setVisibility(View.GONE);
        } else if (count > 99) {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText("99+");
        } else {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(count + "");
        }
    }
}
