/*
 * Member-row holder for the group member list: it looks up the avatar, name, separator and prompt
 * views once when the row is inflated. The adapter then reaches them through the getters on every
 * bind.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderData extends AbstractShowGroupMemberDataViewRecyclerAdapterHolder
{
    private ImageView headImage = null;
    private TextView name       = null;
    private TextView promptText = null;
    private View     splitView  = null;
    private View     curView    = null;

    public ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderData(View itemView)
    {
        super(itemView);

        // These ids must exist in the data-row layout the adapter inflates, because findViewById
        // returns null for any that are missing.
        headImage  =  itemView.findViewById(R.id.viewGroupAdminManagerViewHolderHeadImage);
        name       =  itemView.findViewById(R.id.viewGroupAdminManagerViewHolderHeadName);
        splitView  =           itemView.findViewById(R.id.viewGroupAdminManagerViewHolderSplitLayout);
        promptText =  itemView.findViewById(R.id.viewGroupAdminManagerViewHolderPromptText);
        // Keeping the whole row lets the adapter attach the long-press listener to the entire item
        // rather than to one child view.
        curView    =           itemView;
    }

    @Override
    public ImageView getHeadView()
    {
        return headImage;
    }

    @Override
    public TextView getNameView()
    {
        return name;
    }

    @Override
    public View getSplitLayout()
    {
        return splitView;
    }

    @Override
    public TextView getTextView()
    {
        return promptText;
    }

    @Override
    public View getCurView()
    {
        return curView;
    }
}
