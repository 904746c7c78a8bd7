/*
 * Header-row holder for the member list: only the label view is looked up, and getNameView returns
 * it so the adapter can write the flag text with the same call it uses for names.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderFlag extends AbstractShowGroupMemberDataViewRecyclerAdapterHolder
{
    private TextView text = null;

    public ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderFlag(View itemView)
    {
        super(itemView);

        text = itemView.findViewById(R.id.viewGroupAdminManagerViewHolderFlagText);
    }

    @Override
    public ImageView getHeadView()
    {
        return null;
    }

    @Override
    public TextView getNameView()
    {
        return text;
    }

    @Override
    public View getSplitLayout()
    {
        return null;
    }

    @Override
    public TextView getTextView()
    {
        return null;
    }

    /**
     * A null row view is what makes the adapter skip the long-press listener for header rows.
     */
    @Override
    public View getCurView()
    {
        return null;
    }
}
