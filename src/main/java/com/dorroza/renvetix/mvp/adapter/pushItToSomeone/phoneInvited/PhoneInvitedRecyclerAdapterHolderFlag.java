/*
 * Holder for a header row: caches the row's single text view at construction, so setFlag can write
 * the header text without another lookup.
 */
package com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;

public class PhoneInvitedRecyclerAdapterHolderFlag extends AbstractPhoneInvitedRecyclerAdapterHolder {

    private TextView flag = null;

    public PhoneInvitedRecyclerAdapterHolderFlag(@NonNull View itemView) {
        super(itemView);
        flag = itemView.findViewById(R.id.viewPhoneInvitedViewFlag);
    }

    public void setFlag(String text) {
        this.flag.setText(text);
    }
}
