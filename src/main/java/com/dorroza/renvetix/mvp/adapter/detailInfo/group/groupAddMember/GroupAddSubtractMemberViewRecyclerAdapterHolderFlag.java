/*
 * Holds the header row of the add/subtract-member list, whose layout only has a text view; the
 * whole row view is kept as the listener view.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;

public class GroupAddSubtractMemberViewRecyclerAdapterHolderFlag extends AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder {
    private android.widget.TextView text = null;
    private android.view.View view = null;

    public GroupAddSubtractMemberViewRecyclerAdapterHolderFlag(@NonNull View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.viewGroupAddMemberViewHolderFlagText);
        view = itemView;
    }

    public View getListenerView() {
        return view;
    }

    /**
     * Null is returned here and by getSplitLayout and getRadioButton; the adapter's type-2 branch
     * only calls getTextView, so they are not read for this holder.
     */
    @Override
    public ImageView getHeadImageView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return text;
    }

    @Override
    public View getSplitLayout() {
        return null;
    }

    @Override
    public android.widget.RadioButton getRadioButton() {
        return null;
    }
}
