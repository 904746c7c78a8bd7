/*
 * Holder for header rows, view type 0, whose layout has only a text view; getNameView returns it
 * for the flag text. The other getters return null, so code binding this holder must not touch an
 * image, divider or button.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddAndRemoveManagerViewRecyclerAdapterHolderFlag
                extends AbstractAddAndRemoveManagerViewRecyclerAdapterHolder {

    private TextView text = null;

    public AddAndRemoveManagerViewRecyclerAdapterHolderFlag(View view) {
        super(view);
        text = view.findViewById(R.id.viewAddAndRemoveManagerViewHolderFlagText);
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

    @Override
    public Button getButton() {
        return null;
    }
}
