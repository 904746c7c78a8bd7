/*
 * Member-row holder for the transfer list: it finds the avatar, name, separator and button views
 * once when created, and the adapter reaches them through the getters on each bind.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class TransferGroupViewRecyclerAdapterHolderData extends AbstractTransferGroupViewRecyclerAdapterHolder {
    private ImageView headImage = null;
    private TextView name       = null;
    private Button button        = null;
    private View splitView         = null;

    public TransferGroupViewRecyclerAdapterHolderData(View itemView) {
        super(itemView);

        // These ids must be in the data-row layout; a missing one leaves its field null, and the
        // getter then returns null to the adapter.
        headImage   =  itemView.findViewById(R.id.viewAddAndRemoveManagerViewHolderHeadImage);
        name        =  itemView.findViewById(R.id.viewAddAndRemoveManagerViewHolderHeadName);
        splitView   =  itemView.findViewById(R.id.viewAddAndRemoveManagerViewHolderSplitLayout);
        button      =  itemView.findViewById(R.id.viewAddAndRemoveManagerViewHolderButton);
    }

    @Override
    public ImageView getHeadView() {
        return headImage;
    }

    @Override
    public TextView getNameView() {
        return name;
    }

    @Override
    public View getSplitLayout() {
        return splitView;
    }
    @Override
    public Button getButton() {
        return button;
    }
}
