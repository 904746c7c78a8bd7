/*
 * Binds the member-row layout to the abstract holder's getters: the head image, name, divider and
 * action button are each looked up once by id and returned as found. The adapter uses it for view
 * type 1, entries without a flag, and sets the name, divider visibility, button text, color and
 * click listener through these getters.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class AddAndRemoveManagerViewRecyclerAdapterHolderData
                extends AbstractAddAndRemoveManagerViewRecyclerAdapterHolder {

    private ImageView headImage = null;
    private TextView name = null;
    private Button button = null;
    private View splitView = null;

    public AddAndRemoveManagerViewRecyclerAdapterHolderData(View view) {
        super(view);
        this.headImage = view.findViewById(R.id.viewAddAndRemoveManagerViewHolderHeadImage);
        this.name = view.findViewById(R.id.viewAddAndRemoveManagerViewHolderHeadName);
        this.splitView = view.findViewById(R.id.viewAddAndRemoveManagerViewHolderSplitLayout);
        this.button = view.findViewById(R.id.viewAddAndRemoveManagerViewHolderButton);

    }

    @Override
    public ImageView getHeadView() {
        return this.headImage;
    }

    @Override
    public TextView getNameView() {
        return this.name;
    }

    @Override
    public View getSplitLayout() {
        return this.splitView;
    }

    @Override
    public Button getButton() {
        return this.button;
    }

}
