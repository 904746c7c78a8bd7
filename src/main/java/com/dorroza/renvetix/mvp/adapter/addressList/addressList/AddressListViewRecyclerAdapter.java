/*
 * Feeds a RecyclerView with a mixed address list of system entries, section header labels, contact
 * rows and a bottom prompt row, choosing a holder and layout from each item's type. Binding sets
 * text, loads head images with Glide, and hides a row's divider when the next row starts a new
 * section or is the footer. The adapter works on its own copy of the list: refreshData replaces it
 * wholesale, while remove, update and refreshFriendCount edit it in place and then notify the
 * view. Clicks on system and contact rows go to the listener given to setListener.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.addressList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.addressList.AddressList;
import com.dorroza.renvetix.mvp.bean.addressList.AddressListType;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.tools.FriendHeadURL;

import java.util.ArrayList;
import java.util.List;

public class AddressListViewRecyclerAdapter extends RecyclerView.Adapter<AbstractAddressListViewRecyclerAdapterHolder> {
    /**
     * Private copy of the rows, so later changes to the list passed in do not reach the adapter
     * until refreshData is called.
     */
    private List<AddressList> mList = null;
    private Context mContext = null;
    private AddressListViewRecyclerAdapterListener mListener = null;

    public AddressListViewRecyclerAdapter(Context context, List<AddressList> list) {
        this.mContext = context;
        mList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public AbstractAddressListViewRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // The view type comes from getItemViewType, which returns the item's own type value, so
        // each type constant maps to one layout and holder class.
        if (viewType == AddressListType.ALT_System) {
            return new AddressListViewRecyclerAdapterHolderSystem(LayoutInflater.from(mContext).inflate(R.layout.view_address_list_view_holder_system, parent, false));
        } else if (viewType == AddressListType.ALT_Flag) {
            return new AddressListViewRecyclerAdapterHolderFlag(LayoutInflater.from(mContext).inflate(R.layout.view_address_list_view_holder_flag, parent, false));
        } else if (viewType == AddressListType.ALT_Friend) {
            return new AddressListViewRecyclerAdapterHolderHeadAndName(LayoutInflater.from(mContext).inflate(R.layout.view_address_list_view_holder_head_and_name, parent, false));
        } else if (viewType == AddressListType.ALT_Prompt) {
            return new AddressListViewRecyclerAdapterHolderPrompt(LayoutInflater.from(mContext).inflate(R.layout.view_address_list_view_holder_prompt, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractAddressListViewRecyclerAdapterHolder holder, final int position) {
        // A null entry binds nothing and leaves whatever the recycled holder last showed.
        final AddressList data = mList.get(position);
        if (data == null) {
            return;
        }

        // In system rows, positions 0 and 1 also get a badge: the new-friend count for the first
        // and the group count for the second, both read from AssistDataPresenter at bind time
        // through a cast to the system holder.
        if (data.getType() == AddressListType.ALT_System) {
            //系统分类
            Glide.with(mContext).load(data.getHeadImageResId()).into(holder.getHeadImageView());
            holder.getTextView().setText(data.getText());
            // The divider is hidden when the next row is a header label or the footer, and shown
            // otherwise, including when -1 comes back because there is no next row; e.g. in
            // [System, Flag A, Friend] the system row sees Flag next and hides its line.
            int type = getNextType(position);
            if (type == AddressListType.ALT_Flag || type == AddressListType.ALT_Prompt) {
                holder.getSplitLayout().setVisibility(View.GONE);
            } else {
                holder.getSplitLayout().setVisibility(View.VISIBLE);
            }

            //系统分类添加提示
            if (position == 0) {
                //新的朋友
                int haveNewFriend = AssistDataPresenter.getInstance().getAddressListNewFriend();
                ((AddressListViewRecyclerAdapterHolderSystem) holder).setPromptNumber(haveNewFriend);
            } else if (position == 1) {
                //设置提示数字
                int haveGroup = AssistDataPresenter.getInstance().getAddressListGroup();
                ((AddressListViewRecyclerAdapterHolderSystem) holder).setPromptNumber(haveGroup);
            }
        } else if (data.getType() == AddressListType.ALT_Flag) {
            //分类标签
            holder.getTextView().setText(data.getText());
        } else if (data.getType() == AddressListType.ALT_Friend) {
            //头像和名字
            Glide.with(mContext).load(FriendHeadURL.getURL(data.getAccount())).error(R.mipmap.default_head_img).into(holder.getHeadImageView());
            holder.getTextView().setText(data.getText());
            int type = getNextType(position);
            if (type == AddressListType.ALT_Flag || type == AddressListType.ALT_Prompt) {
                holder.getSplitLayout().setVisibility(View.GONE);
            } else {
                holder.getSplitLayout().setVisibility(View.VISIBLE);
            }
        } else if (data.getType() == AddressListType.ALT_Prompt) {
            //底部提示
            holder.getTextView().setText(data.getText());
        }

        // Only system and contact rows get click handlers, and only if a listener was set before
        // binding; the handlers pass the position captured at this bind.
        if (mListener != null && (data.getType() == AddressListType.ALT_System || data.getType() == AddressListType.ALT_Friend)) {
            holder.getListenerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnItemClick(data, position);
                }
            });
            holder.getListenerView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return mListener.OnItemLongClick(data, view, position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(AddressListViewRecyclerAdapterListener listener) {
        this.mListener = listener;
    }

    public void refreshData(List<AddressList> list) {
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    //刷新系统分类
    public void refreshSystemFlag() {
        // Rebinds positions 0 and 1 so the system rows reread their badge counts; this relies on
        // those two rows being the system entries.
        notifyItemRangeChanged(0, 2);
    }

    //刷新联系人数量
    public void refreshFriendCount(int count) {
        // Treats the last row as the footer and rewrites its text, e.g. count 12 gives 12位联系人; the
        // list must not be empty.
        int len = mList.size();
        mList.get(len - 1).setText(count + "位联系人");
        notifyItemChanged(len - 1);
    }

    //删除某个数据
    public void remove(int position) {
        // A row directly under a header whose next row is another header or the footer is that
        // header's only entry, so both are dropped. The row goes first, then the header at
        // position - 1, because removing the header first would shift the row down. E.g. in [Flag
        // A, Friend x, Flag B], removing 1 drops x and then A.
        if (getPreviousType(position) == AddressListType.ALT_Flag && (getNextType(position) == AddressListType.ALT_Flag || getNextType(position) == AddressListType.ALT_Prompt)) {
            //删除这个类和它上面的分类标签
            mList.remove(position);
            notifyItemRemoved(position);
            mList.remove(position - 1);
            notifyItemRemoved(position - 1);
            //刷新所有
            notifyDataSetChanged();
        } else {
            //删除此类
            mList.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    //更新备注
    public void update(int position, String nameRemark) {
        // Rewrites one row's text, such as a new remark name, and rebinds only that row.
        mList.get(position).setText(nameRemark);
        notifyItemChanged(position);
    }

    //获取下一个数据Type
    private int getNextType(int position) {
        // Returns -1 when there is no next row, either for a negative position or for the last
        // one, e.g. position 4 in a five-row list.
        if (position <= -1) {
            return -1;
        }

        int len = mList.size();
        if (position + 1 >= len) {
            return -1;
        }

        return mList.get(position + 1).getType();
    }

    //获取上一个数据Type
    private int getPreviousType(int position) {
        // Returns -1 for position 0 or below, where there is no row above.
        if (position - 1 <= -1) {
            return -1;
        }

        return mList.get(position - 1).getType();
    }
}
