/*
 * Defines the holder contract for the transfer-list adapter, letting header and member rows share
 * one holder type; the header subclass returns null for views it lacks.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractTransferGroupViewRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    public AbstractTransferGroupViewRecyclerAdapterHolder(View itemView) {
        super(itemView);
    }

    public abstract ImageView getHeadView();
    public abstract TextView getNameView();
    public abstract View getSplitLayout();
    public abstract Button getButton();
}
