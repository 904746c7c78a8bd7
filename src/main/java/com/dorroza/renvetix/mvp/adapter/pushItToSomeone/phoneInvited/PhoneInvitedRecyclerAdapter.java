/*
 * Shows phone-invited entries as two kinds of rows: header rows for flagged entries and request
 * rows for the rest. getItemViewType maps each entry to 0 or 1, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder casts back to that holder, so the three must agree. A
 * request row gets a tap handler only while its entry is not yet added and a listener is set. The
 * divider under a request row shows only when the next row is another request row.
 */
package com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneInvited;

import java.util.ArrayList;
import java.util.List;

public class PhoneInvitedRecyclerAdapter extends RecyclerView.Adapter<AbstractPhoneInvitedRecyclerAdapterHolder> {

    private List<PhoneInvited> mList = null;
    private Context mContext = null;

    private PhoneInvitedRecyclerAdapterListener mListener = null;

    public PhoneInvitedRecyclerAdapter(Context context, List<PhoneInvited> list) {
        this.mContext = context;
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public AbstractPhoneInvitedRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a request row; every other value gives a header row, matching the 0 that
        // getItemViewType returns for flagged entries.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_phone_invited_view_holder_request_data, parent, false);
            return new PhoneInvitedRecyclerAdapterHolderRequestData(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_phone_invited_view_holder_flag, parent, false);
            return new PhoneInvitedRecyclerAdapterHolderFlag(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractPhoneInvitedRecyclerAdapterHolder holder, int position) {
        PhoneInvited data = mList.get(position);
        if (data == null) {
            return;
        }

        if (!data.isFlag()) {
            logicRequestData((PhoneInvitedRecyclerAdapterHolderRequestData) holder, data, position);
        } else {
            ((PhoneInvitedRecyclerAdapterHolderFlag) holder).setFlag(data.getFlagText());
        }

        // Rows bound before setListener is called get no handler. Added entries never get one,
        // since their request button is hidden.
        if (mListener != null) {
            if (!data.isFlag() && !data.isHaveAdd()) {
                ((PhoneInvitedRecyclerAdapterHolderRequestData) holder).getRequestButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.OnRequestButtonClick(data, position);
                    }
                });
            }
        }
    }

    private void logicRequestData(PhoneInvitedRecyclerAdapterHolderRequestData holder, PhoneInvited data, int position) {
        holder.getName().setText(data.getDisplayName());
        holder.getMessage().setText(data.getIntroduceText());
        holder.setButton(data.isHaveAdd());
        // Clears any handler left from the holder's earlier binding, so a recycled row never
        // reports an old entry or position.
        holder.getRequestButton().setOnClickListener(null);
        if (nextIsFlag(position + 1)) {
            holder.getSplitLayout().setVisibility(View.GONE);
        } else {
            holder.getSplitLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for a position past the end, so the last request row hides its divider. With
     * [header, A, B, header, C], A shows its divider, while B and C hide theirs.
     */
    private boolean nextIsFlag(int position) {
        if (position >= mList.size()) {
            return true;
        } else {
            PhoneInvited phoneInvited = mList.get(position);
            return phoneInvited.isFlag();
        }
    }

    @Override
    public int getItemViewType(int position) {
        PhoneInvited data = mList.get(position);
        if (data.isFlag()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(PhoneInvitedRecyclerAdapterListener listener) {
        mListener = listener;
    }
}
