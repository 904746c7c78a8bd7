/*
 * Defines the holder contract the member-list adapter binds through, so header rows and member
 * rows can share one holder type.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractShowGroupMemberDataViewRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    public AbstractShowGroupMemberDataViewRecyclerAdapterHolder(View itemView) {
        super(itemView);
    }

    public abstract ImageView getHeadView();
    public abstract TextView getNameView();
    public abstract View getSplitLayout();
    public abstract TextView getTextView();
    /**
     * Row root the adapter attaches the long-press listener to; when this is null, the row gets no
     * listener.
     */
    public abstract View getCurView();
}
