/*
 * Feeds a RecyclerView with a transfer list of header rows and member rows, where each member row
 * carries a button. Items with a flag get view type 0 and the header layout, and all other items
 * get type 1 and the member layout; onBindViewHolder then fills the chosen holder. The adapter
 * keeps its own copy of the list, replaced only through refreshData, and reports button clicks to
 * the listener set through setListener.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

import java.util.ArrayList;
import java.util.List;

public class TransferGroupViewRecyclerAdapter extends RecyclerView.Adapter<AbstractTransferGroupViewRecyclerAdapterHolder>
{
    private List<AddAndRemoveManager>              mList     = null;
    private Context                           mContext  = null;
    private TransferGroupViewRecyclerAdapterListener mListener = null;

    public TransferGroupViewRecyclerAdapter(Context context, List<AddAndRemoveManager> list)
    {
        mContext = context;
        // The list is copied, so the caller's list can change without the adapter seeing it until
        // refreshData is called.
        mList    = new ArrayList<AddAndRemoveManager>(list);
    }

    @NonNull
    @Override
    public AbstractTransferGroupViewRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // Type 0 means the item has a flag, matching the value getItemViewType returns.
        if(0 == viewType)
        {
            return new TransferGroupViewRecyclerAdapterHolderFlag(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_add_and_remove_manager_view_holder_flag, viewGroup, false));
        }
        else
        {
            return new TransferGroupViewRecyclerAdapterHolderData(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.view_add_and_remove_manager_view_holder_data, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractTransferGroupViewRecyclerAdapterHolder groupAdminManagerViewRecyclerAdapterHolder, final int position)
    {
        final AddAndRemoveManager data = mList.get(position);
        if(null == data)
        {
            return;
        }
        if(null == data.getFlag())
        {
            groupAdminManagerViewRecyclerAdapterHolder.getNameView().setText(data.getMemberName());

            // The separator is hidden before a header or after the last row; for example, in
            // [header, a, b], row a keeps it and row b hides it.
            if(isCloseSplitLayout(position + 1))
            {
                groupAdminManagerViewRecyclerAdapterHolder.getSplitLayout().setVisibility(View.GONE);
            }
            else
            {
                groupAdminManagerViewRecyclerAdapterHolder.getSplitLayout().setVisibility(View.VISIBLE);
            }

            // The label and background are set on every bind, so recycled member rows always show
            // the same button look.
            groupAdminManagerViewRecyclerAdapterHolder.getButton().setText("转\t让");
            groupAdminManagerViewRecyclerAdapterHolder.getButton().setBackgroundResource(R.color.colorSendBtn);
        }
        else
        {
            groupAdminManagerViewRecyclerAdapterHolder.getNameView().setText(data.getFlag());
        }

        // Header holders return null from getButton, so the flag check keeps the listener off
        // header rows.
        if((null != mListener) && (null == data.getFlag()))
        {
            groupAdminManagerViewRecyclerAdapterHolder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Reports the item and the position the row had when it was bound.
                    mListener.OnButtonClick(data, position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        AddAndRemoveManager data = mList.get(position);
        if(null != data.getFlag())
        {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(TransferGroupViewRecyclerAdapterListener listener)
    {
        mListener = listener;
    }

    /**
     * Refills the adapter's own list and then redraws every row.
     */
    public void refreshData(List<AddAndRemoveManager> list)
    {
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Returns true when pos is out of range or holds a header row; it is called with the index of
     * the row after the one being bound.
     */
    public boolean isCloseSplitLayout(int pos)
    {
        int len = mList.size();
        if(pos >= len)
        {
            return true;
        }
        AddAndRemoveManager data = mList.get(pos);
        return null != data.getFlag();
    }
}
