/*
 * Base holder for the phone-invited list rows: keeps the row's root view so the adapter can reach
 * it through one common type, whichever row layout was inflated.
 */
package com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractPhoneInvitedRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    private View curItemView = null;

    public AbstractPhoneInvitedRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);
        this.curItemView = itemView;
    }

    public View getCurItemView() {
        return curItemView;
    }
}
