/*
 * Gives the add/remove manager adapter one holder type for both header and member rows, so it can
 * bind either through the same four getters; the header subclass returns null from every getter
 * except the name view.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAddAndRemoveManagerViewRecyclerAdapterHolder
                extends RecyclerView.ViewHolder {

    public AbstractAddAndRemoveManagerViewRecyclerAdapterHolder(View view) {
        super(view);
    }

    public abstract ImageView getHeadView();

    public abstract TextView getNameView();

    public abstract View getSplitLayout();

    public abstract Button getButton();
}
