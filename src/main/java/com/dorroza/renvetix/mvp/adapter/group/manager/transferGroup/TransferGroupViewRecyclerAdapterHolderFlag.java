/*
 * Header-row holder for the transfer list: only the label view exists, and getNameView returns it
 * so the adapter sets the flag text the same way it sets a name.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class TransferGroupViewRecyclerAdapterHolderFlag extends AbstractTransferGroupViewRecyclerAdapterHolder {
    private TextView text = null;

    public TransferGroupViewRecyclerAdapterHolderFlag(View itemView) {
        super(itemView);

        text = itemView.findViewById(R.id.viewAddAndRemoveManagerViewHolderFlagText);
    }

    @Override
    public ImageView getHeadView() {
        return null;
    }

    @Override
    public TextView getNameView() {
        return text;
    }

    @Override
    public View getSplitLayout() {
        return null;
    }
    /**
     * Because this returns null, the adapter touches the button only for member rows.
     */
    @Override
    public Button getButton() {
        return null;
    }
}
