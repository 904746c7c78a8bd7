/*
 * Holds a member row of the add/subtract-member list, looking up its head image, name, divider and
 * radio button once in the constructor so the adapter can refill them on every bind. The adapter
 * sets the name text, toggles the divider by the next row's type and checks the radio button from
 * the entry's select state.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;

public class GroupAddSubtractMemberViewRecyclerAdapterHolderHeadAndName extends AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder {
    private android.widget.ImageView headImage = null;
    private android.widget.TextView name = null;
    private android.view.View view = null;
    private android.widget.RadioButton radioButton = null;
    private android.view.View splitView = null;

    public GroupAddSubtractMemberViewRecyclerAdapterHolderHeadAndName(@NonNull View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.viewGroupAddMemberViewHolderHeadImage);
        name = itemView.findViewById(R.id.viewGroupAddMemberViewHolderHeadName);
        splitView = itemView.findViewById(R.id.viewGroupAddMemberViewHolderSplitLayout);
        radioButton = itemView.findViewById(R.id.viewGroupAddMemberViewHolderRadioButton);
        // The inflated row itself, which takes the click listener so a tap anywhere on the row
        // counts.
        view = itemView;
    }

    @Override
    public android.view.View getListenerView() {
        return view;
    }

    @Override
    public android.widget.ImageView getHeadImageView() {
        return headImage;
    }

    @Override
    public android.widget.TextView getTextView() {
        return name;
    }

    @Override
    public android.view.View getSplitLayout() {
        return splitView;
    }

    @Override
    public RadioButton getRadioButton() {
        return radioButton;
    }
}
