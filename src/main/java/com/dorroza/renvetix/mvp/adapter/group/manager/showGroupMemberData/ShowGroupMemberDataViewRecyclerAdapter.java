/*
 * Feeds a RecyclerView with a group member list that mixes header rows and member rows.
 * getItemViewType tags an item 0 when it has a flag and 1 otherwise, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it. The adapter works on its own copy of the
 * list, which only refreshData replaces, and the listener set through setListener receives long
 * presses on member rows.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupMemberDataViewRecyclerAdapter extends RecyclerView.Adapter<AbstractShowGroupMemberDataViewRecyclerAdapterHolder>
{
    private List<ShowGroupMemberData>                   mList     = null;
    private Context                               mContext  = null;
    private ShowGroupMemberDataViewRecyclerAdapterListener mListener = null;

    public ShowGroupMemberDataViewRecyclerAdapter(Context context, List<ShowGroupMemberData> list)
    {
        mContext = context;
        // The list is copied, so later edits to the caller's list are not seen until refreshData
        // is called.
        mList    = new ArrayList<ShowGroupMemberData>(list);
    }

    @NonNull
    @Override
    public AbstractShowGroupMemberDataViewRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // Type 0 comes from getItemViewType for items with a flag, so headers get the flag layout
        // and every other item gets the member layout.
        if(0 == viewType)
        {
            return new ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderFlag(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_group_admin_manager_view_holder_flag, viewGroup, false));
        }
        else
        {
            return new ShowGroupMemberDataMemberDataViewRecyclerAdapterHolderData(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_group_admin_manager_view_holder_data, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractShowGroupMemberDataViewRecyclerAdapterHolder groupAdminManagerViewRecyclerAdapterHolder, final int position)
    {
        final ShowGroupMemberData data = mList.get(position);
        if(null == data)
        {
            return;
        }
        if(null == data.getFlag())
        {
            groupAdminManagerViewRecyclerAdapterHolder.getNameView().setText(data.getMemberName());

            // The separator is hidden when the next row is a header or there is no next row; for
            // example, in [header, m1, m2, header, m3], m1 shows it while m2 and m3 hide it.
            if(isCloseSplitLayout(position + 1))
            {
                groupAdminManagerViewRecyclerAdapterHolder.getSplitLayout().setVisibility(View.GONE);
            }
            else
            {
                groupAdminManagerViewRecyclerAdapterHolder.getSplitLayout().setVisibility(View.VISIBLE);
            }

            // Both branches set visibility because holders are recycled, so a row without prompt
            // text must undo an earlier VISIBLE.
            if(null == data.getPromptText())
            {
                groupAdminManagerViewRecyclerAdapterHolder.getTextView().setVisibility(View.GONE);
            }
            else
            {
                groupAdminManagerViewRecyclerAdapterHolder.getTextView().setVisibility(View.VISIBLE);
                groupAdminManagerViewRecyclerAdapterHolder.getTextView().setText(data.getPromptText());
            }
        }
        else
        {
            groupAdminManagerViewRecyclerAdapterHolder.getNameView().setText(data.getFlag());
        }

        // Only member rows whose holder returns a row view get the listener, and header holders
        // return null from getCurView.
        if((null != mListener)
         &&(null == data.getFlag())
         &&(null != groupAdminManagerViewRecyclerAdapterHolder.getCurView()))
        {
            groupAdminManagerViewRecyclerAdapterHolder.getCurView().setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    mListener.OnItemLongClick(data, v, position);
                    // The listener receives the item and the position captured when this row was
                    // bound, and returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        ShowGroupMemberData data = mList.get(position);
        if(null != data.getFlag())
        {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    public void setListener(ShowGroupMemberDataViewRecyclerAdapterListener listener)
    {
        mListener = listener;
    }

    public void refreshData(List<ShowGroupMemberData> list)
    {
        // Clears and refills the adapter's own copy rather than keeping the caller's list, then
        // redraws every row.
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Returns true when pos is past the end or holds a header; onBindViewHolder calls it with the
     * index of the row after the one being bound.
     */
    public boolean isCloseSplitLayout(int pos)
    {
        int len = mList.size();
        if(pos >= len)
        {
            return true;
        }
        ShowGroupMemberData data = mList.get(pos);
        return null != data.getFlag();
    }
}
