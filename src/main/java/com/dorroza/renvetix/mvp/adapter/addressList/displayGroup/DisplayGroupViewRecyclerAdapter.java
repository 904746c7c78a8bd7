/*
 * Feeds a RecyclerView with a list of customer groups whose final entry is a summary row rather
 * than a group. getItemViewType gives type 1 to the last position only, and onCreateViewHolder
 * inflates the prompt holder for it and the head-and-name holder for every other position.
 * onBindViewHolder uses the same last-position rule to decide which holder methods it may call.
 * The adapter keeps its own copy of the list, and refreshData, refreshGroupCount, remove and
 * update change that copy before sending the matching notify call.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.displayGroup;

import com.dorroza.renvetix.APPNetConfig;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示客户群列表的RecyclerView的数据集合类
 */
public class DisplayGroupViewRecyclerAdapter extends RecyclerView.Adapter<AbstractDisplayGroupViewRecyclerAdapterHolder> {

    private List<DisplayGroup> mList = null;
    private Context mContext = null;
    private DisplayGroupViewRecyclerAdapterListener mListener = null;

    /**
     * The list is copied, so later changes to dataList do not reach the adapter; refreshData
     * replaces the contents. The element objects are still shared with the caller.
     */
    public DisplayGroupViewRecyclerAdapter(Context context, List<DisplayGroup> dataList) {
        mContext = context;
        mList = new ArrayList<DisplayGroup>(dataList);
    }

    @NonNull
    @Override
    public AbstractDisplayGroupViewRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType, only for the last position.
        if (viewType == 1){
            // 尾部提示信息
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_display_group_view_holder_prompt, parent,false);
            return new DisplayGroupViewRecyclerAdapterHolderPrompt(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_display_group_view_holder_head_and_name, parent,false);
            return new DisplayGroupViewRecyclerAdapterHolderHeadAndName(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractDisplayGroupViewRecyclerAdapterHolder holder, int position) {
        DisplayGroup data = mList.get(position);
        if (data == null){
            return;
        }

        boolean isLast = false;
        // This uses the same last-position test as getItemViewType, so isLast is true exactly when
        // the holder is a prompt holder; with 4 entries, position 3 is last.
        if (position + 1 >= mList.size()){
            // 最后一个提示信息的位置
            isLast = true;
        }
        if (!isLast){
            // 加载头像(目前头像暂时为客户群账号.jpg)
            Glide.with(mContext)
                    .load(APPNetConfig.GroupHeadURL + data.getGroupAccount() + ".jpg")
                    .error(R.mipmap.default_head_img)
                    .into(holder.getHeadImageView());

            // 显示客户群名称
            holder.getTextView().setText(data.getGroupName());

            // size - 2 is the last group row, directly above the prompt row; with 4 entries that
            // is position 2, whose divider is hidden.
            if (position == mList.size() - 2){
                // 隐藏分割线
                holder.getSplitLayout().setVisibility(View.GONE);
            }else{
                // 显示分割线
                holder.getSplitLayout().setVisibility(View.VISIBLE);
            }

            if (data.getPromptCount() >= 1){
                // 显示提示
                if (holder.getPromptView() != null){
                    holder.getPromptView().setVisibility(View.VISIBLE);
                }
            }else{
                // 隐藏提示
                if (holder.getPromptView() != null){
                    holder.getPromptView().setVisibility(View.GONE);
                }
            }

            ((DisplayGroupViewRecyclerAdapterHolderHeadAndName)holder).setAccessLevel(data.getAccessLevel());

        }else if (isLast){
            holder.getTextView().setText(data.getGroupName());
        }

        // Prompt rows are skipped because their holder returns null from getListenerView.
        // Listeners are only attached while binding, so rows bound before setListener get none
        // until they are bound again.
        if (mListener != null && !isLast){
            // 给绑定好的View添加监听事件
            holder.getListenerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was bound.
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
        if (position + 1 == mList.size()){
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 给List设置监听器
     * @param listener
     */
    public void setListener(DisplayGroupViewRecyclerAdapterListener listener){
        mListener = listener;
    }

    /**
     * 给RecyclerView设置数据
     * @param dataList
     */
    public void refreshData(List<DisplayGroup> dataList){
        mList.clear();
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 给尾部提示信息添加嵌入群个数
     * @param num
     */
    public void refreshGroupCount(int num){
        // Renames the last entry, the summary row, to the count plus a fixed suffix; num 5 gives
        // "5个群". On an empty list nothing happens.
        int len = mList.size();
        if (len >= 1){
            DisplayGroup displayGroup = mList.get(len - 1);
            displayGroup.setGroupName(num + "个群");
            notifyItemChanged(len - 1);
        }
    }

    /**
     * RecyclerView删除指定数据
     * @param index
     */
    public void remove(int index){
        // Rebinding the item that shifted into index refreshes its divider and the positions its
        // listeners report. This is skipped when the first item was removed or when fewer than two
        // entries remain.
        mList.remove(index);
        notifyItemRemoved(index);
        if (index > 0 && mList.size() >= 2){
            notifyItemChanged(index);
        }
    }

    /**
     * RecyclerView更新指定数据
     * @param index
     * @param name
     */
    public void update(int index, String name){
        // index must be in range, or mList.get throws; only the name changes before the row is
        // rebound.
        DisplayGroup displayGroup = mList.get(index);
        displayGroup.setGroupName(name);
        notifyItemChanged(index);
    }
}
