/*
 * Feeds a RecyclerView with a mixed list in which each RequestAddFriend entry names its own view
 * type: fixed entries for search, QR-code scan, phone contacts, a section flag and my QR code,
 * plus friend-request rows. getItemViewType returns the entry's own type. onCreateViewHolder
 * inflates the matching layout and records a height for that type. onBindViewHolder fills only
 * request rows but attaches click and long-click listeners to every row. The recorded heights let
 * getAllItemHeight report a total, and add, remove and update edit the adapter's own list copy
 * before notifying the view.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;
import com.dorroza.renvetix.mvp.model.addressList.RequestAddFriendModel;
import com.dorroza.renvetix.tools.DimensionConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 请求添加好友的RecyclerView的数据集合类
 */
public class RequestAddFriendRecyclerAdapter extends RecyclerView.Adapter<AbstractRequestAddFriendRecyclerAdapterHolder> {

    private List<RequestAddFriend> mList = null;
    private Context mContext = null;
    private RequestAddFriendRecyclerAdapterListener mListener = null;

    /**
     * Height per view type, filled in onCreateViewHolder. A type appears here only after at least
     * one holder of that type has been created.
     */
    private HashMap<Integer, Integer> cacheHeight = new HashMap<Integer, Integer>();

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter.
     */
    public RequestAddFriendRecyclerAdapter(Context context, List<RequestAddFriend> dataList) {
        mContext = context;
        mList = new ArrayList<RequestAddFriend>(dataList);
    }

    @NonNull
    @Override
    public AbstractRequestAddFriendRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == RequestAddFriendConstant.ViewType_RequestData){
            // Request rows record DimensionConvert.dip2px of 80; the other types below record it
            // for 40, 50 or 60.
            cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 80.0f));
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_new_friend_view_holder_request_data, parent,false);
            return new RequestAddFriendRecyclerAdapterHolderRequestData(view);
        }else{
            int layoutID = 0;
            switch (viewType){
                case RequestAddFriendConstant.ViewType_Search:
                    layoutID = R.layout.view_new_friend_view_holder_search;
                    cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 40.0f));
                    break;
                case RequestAddFriendConstant.ViewType_QrcodeScan:
                    layoutID = R.layout.view_new_friend_view_holder_qrcode_scan;
                    cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 60.0f));
                    break;
                case RequestAddFriendConstant.ViewType_PhoneContact:
                    layoutID = R.layout.view_new_friend_view_holder_phone_contact;
                    cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 60.0f));
                    break;
                case RequestAddFriendConstant.ViewType_Flag:
                    layoutID = R.layout.view_new_friend_view_holder_flag;
                    cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 40.0f));
                    break;
                case RequestAddFriendConstant.ViewType_MyQrcode:
                    layoutID = R.layout.view_new_friend_view_holder_my_qrcode;
                    cacheHeight.put(viewType, DimensionConvert.dip2px(mContext, 50.0f));
                    break;
            }

            View view = LayoutInflater.from(mContext).inflate(layoutID, parent,false);
            return new RequestAddFriendRecyclerAdapterHolderView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractRequestAddFriendRecyclerAdapterHolder holder, int position) {
        RequestAddFriend data = mList.get(position);
        if (data == null){
            return;
        }
        // Only request rows have data to show; the other types use static layouts. The cast is
        // valid because this view type created a RequestData holder.
        if (data.getViewType() == RequestAddFriendConstant.ViewType_RequestData){
            // 显示请求加好友的信息
            logicRequestData((RequestAddFriendRecyclerAdapterHolderRequestData) holder, data, position);
        }

        if (mListener != null){
            // 给申请好友设置监听器
            if (data.getViewType() == RequestAddFriendConstant.ViewType_RequestData && data.getResultType() == RequestAddFriendConstant.Result_Request){
                ((RequestAddFriendRecyclerAdapterHolderRequestData)holder).getRequestButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after inserts and removals. NO_POSITION means the row
                        // is being removed or the layout has not caught up with a data change, so
                        // the click is ignored.
                        int curPosition = holder.getAdapterPosition();
                        if (curPosition == RecyclerView.NO_POSITION){
                            return;
                        }
                        mListener.OnRequestButtonClick(data, curPosition);
                    }
                });
            }
            // 给ItemView添加监听事件
            holder.getCurItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int curPosition = holder.getAdapterPosition();
                    if (curPosition == RecyclerView.NO_POSITION){
                        return false;
                    }
                    return mListener.OnItemLongClick(data, view, curPosition);
                }
            });
            holder.getCurItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int curPosition = holder.getAdapterPosition();
                    if (curPosition == RecyclerView.NO_POSITION){
                        return;
                    }
                    mListener.OnItemClick(data, curPosition);
                }
            });
        }
    }

    private void logicRequestData(RequestAddFriendRecyclerAdapterHolderRequestData holder, RequestAddFriend data, int position){
        holder.getName().setText(data.getName());
        holder.getRequestDescription().setText(data.getRequestDescription());
        holder.setButton(data.getResultType());
        // The last entry hides its divider and all others show it; remove relies on this when it
        // rebinds the new last entry.
        if (position == mList.size() - 1){
            // 隐藏分割线
            holder.getSplitLayout().setVisibility(View.GONE);
        }else{
            // 显示分割线
            holder.getSplitLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry carries its own type, so fixed entries and request rows can appear in any
        // order.
        return mList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 给List设置监听器
     * @param listener
     */
    public void setListener(RequestAddFriendRecyclerAdapterListener listener){ mListener = listener; }

    /**
     * RecyclerView插入指定数据
     * @param requestAddFriend
     */
    public void add(RequestAddFriend requestAddFriend){
        // New requests go at the fixed index RequestAddFriendModel.insertNewDataLocation, not at
        // the end. The list must already hold at least that many entries, or ArrayList.add throws.
        mList.add(RequestAddFriendModel.insertNewDataLocation, requestAddFriend);
        notifyItemInserted(RequestAddFriendModel.insertNewDataLocation);
    }

    /**
     * RecyclerView删除指定数据
     * @param index
     */
    public void remove(int index){
        mList.remove(index);
        notifyItemRemoved(index);
        // After a removal the new last entry is rebound so its divider is hidden; removing the
        // last of 8 entries rebinds index 6.
        int len = mList.size();

        if (len >= 1){
            notifyItemChanged(len - 1);
        }
    }

    /**
     * RecyclerView更新指定数据
     * @param index
     * @param requestAddFriend
     */
    public void update(int index, RequestAddFriend requestAddFriend){
        // Only entries that are already request rows are replaced, so a fixed entry at index
        // cannot be overwritten; an index out of range throws from mList.get.
        if (checkViewType(index, RequestAddFriendConstant.ViewType_RequestData) == true){
            mList.set(index, requestAddFriend);
            notifyItemChanged(index);
        }
    }

    /**
     * 检查指定可视组件的属性
     * @param index
     * @param viewType
     * @return
     */
    public boolean checkViewType(int index, int viewType){
        RequestAddFriend requestAddFriend = mList.get(index);
        if( requestAddFriend.getViewType() == viewType ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取所有View的高度
     */
    public int getAllItemHeight(){
        // Adds the cached height of each entry's type. Types with no holder created yet add
        // nothing, so the result is 0 before the first layout. One search row and two request rows
        // give dip2px(40) + 2 × dip2px(80).
        int height = 0;
        int len = mList.size();
        for(int i = 0; i < len; ++i){
            RequestAddFriend requestAddFriend = mList.get(i);
            if(cacheHeight.get(requestAddFriend.getViewType()) != null){
                Integer h = cacheHeight.get(requestAddFriend.getViewType());
                height += h;
            }
        }
        return height;
    }
}
