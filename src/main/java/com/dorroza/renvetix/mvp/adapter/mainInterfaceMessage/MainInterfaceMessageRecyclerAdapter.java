/*
 * Shows the main screen's message list. Each row has a name, an avatar, a one-line preview chosen
 * by message type, an unread badge and a time, and pinned rows (pop-up level 1 or more) get a
 * highlighted background. The adapter keeps its own ArrayList. The constructor and refreshList
 * fill it, and update, addData, removeData and removeAccountIsNull edit it, each sending the
 * matching RecyclerView notification. onBindViewHolder picks which of the holder's two separator
 * lines to show by looking at the next row, so removals also refresh neighbouring rows. Clicks go
 * to the listener given to setListener.
 */
package com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.tools.FriendHeadURL;

import java.util.ArrayList;
import java.util.List;

public class MainInterfaceMessageRecyclerAdapter extends RecyclerView.Adapter<MainInterfaceMessageRecyclerAdapterHolder>
{
    private List<MainInterfaceMessage> mList = null;
    private Context mContext = null;
    private MainInterfaceMessageRecyclerAdapterListener mListener = null;

    public MainInterfaceMessageRecyclerAdapter(List<MainInterfaceMessage> mList, Context context)
    {
        // Copying the caller's list keeps later changes to it from altering the rows; the message
        // objects themselves are shared.
        this.mList = new ArrayList<>(mList);
        this.mContext = context;
    }

    @Override
    public MainInterfaceMessageRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MainInterfaceMessageRecyclerAdapterHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.view_main_interface_message_view_holder,parent,false));
    }

    @Override
    public void onBindViewHolder(MainInterfaceMessageRecyclerAdapterHolder holder, final int position)
    {
        final MainInterfaceMessage data = mList.get(position);
        if(data == null)
        {
            return;
        }
        System.out.println(data.getPopUpLevel() + "::" + position);
        if(data.getPopUpLevel() >= 1)
        {
            holder.getCurView().setBackgroundResource(R.drawable.select_has_been_selected_style);
        }
        else
        {
            holder.getCurView().setBackgroundResource(R.drawable.select_style);
        }
        // Holders are recycled and may still show a line from an earlier row, so both separators
        // are hidden first and at most one is turned back on below.
        holder.showSplitLayout2(false);
        holder.showSplitLayout(false);
        holder.setName(data.getShowName());
        // The avatar URL is built from the account; if loading fails, the default head image is
        // shown.
        Glide.with(mContext).load(FriendHeadURL.getURL(data.getAccount())).error(R.mipmap.default_head_img).into(holder.headImg);

        switch(data.getDetailMessageType())
        {
            case ChatMessageType.CMT_Text:
            {
                holder.setMessage(data.getMessage());
                break;
            }
            case ChatMessageType.CMT_Static_Img:
            {
                holder.setMessage("[图片]");
                break;
            }
            case ChatMessageType.CMT_GIF_Img:
            {
                holder.setMessage("[图片]");
                break;
            }
            case ChatMessageType.CMT_Video:
            {
                holder.setMessage("[视频]");
                break;
            }
            case ChatMessageType.CMT_File:
            {
                holder.setMessage("[文件]");
                break;
            }
            case ChatMessageType.CMT_Voice:
            {
                holder.setMessage("[语音]");
                break;
            }
            case ChatMessageType.CMT_Phone_Call:
            {
                holder.setMessage("[来电请求]");
                break;
            }
            case ChatMessageType.CMT_Phone_Reject_Call:
            {
                holder.setMessage("[电话挂断]");
                break;
            }
            default:
            {
                break;
            }
        }
        holder.setNewMessageCount(data.getNewMessageCount());
        holder.setTime(data.getTime());
        // Pinned rows use the second separator, and only when the next row is also pinned, so the
        // line falls between pinned rows but not at the edge to normal rows. Example with rows
        // pinned A, pinned B, normal C: A shows it, B hides it because C is not pinned, and C,
        // being last, shows no normal separator.
        if(data.getPopUpLevel() >= 1)
        {
            System.out.println((position + 1 == mList.size()) + ",," + (!nextIsPopUp(position + 1)));
            if((position + 1 == mList.size() || !nextIsPopUp(position + 1)))    //最后一个是不需分割线，或者其后的不是置顶的，也不需要分割线
            {
                holder.showSplitLayout2(false);
            }
            else
            {
                holder.showSplitLayout2(true);
            }
        }
        else if(position + 1 == mList.size())    //最后一个是不需分割线
        {
            holder.showSplitLayout(false);
        }
        else
        {
            holder.showSplitLayout(true);
        }
        // Click handlers are attached only if a listener was set before this row was bound, and
        // they pass the data and position captured at bind time.
        if(mListener != null)
        {
            holder.getCurView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mListener.onItemClick(data,position);
                }
            });
            holder.getCurView().setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    mListener.onItemLongClick(data,view,position);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    public void update(int index ,MainInterfaceMessage data)
    {
        // Stores data.clone() rather than the caller's object, then redraws only that row.
        mList.set(index,data.clone());
        notifyItemChanged(index);
    }

    public void removeData(int index)
    {
        // An index past the end is ignored.
        if(index >= mList.size())
        {
            return;
        }
        mList.remove(index);
        // After removal, the row above may have become the last row or may sit above a different
        // row, so its separator is recomputed by rebinding it.
        notifyItemRemoved(index);
        if((index-1)>=(0))        //如果不是删除第一个，就要通知一下，把上一个的分割线刷新
        {
            notifyItemChanged(index-1);
        }
        if(mList.size()>=1)       //还有数据才要刷新
        {
            notifyItemChanged(index);
        }
    }

    public void refreshList(List<MainInterfaceMessage> list)
    {
        mList.clear();
        // Unlike update and addData, the new items are stored as given, without clone.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(int index,MainInterfaceMessage data)
    {
        // index may equal the current size to append at the end; the stored item is data.clone().
        mList.add(index,data.clone());
        notifyItemInserted(index);
    }

    public void setListener(MainInterfaceMessageRecyclerAdapterListener pListener)
    {
        mListener = pListener;
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    //移除账号为空的数据
    public void removeAccountIsNull()
    {
        // Walking from the end means a removal never shifts the indices still to be visited.
        for(int i=mList.size()-1;i>=0;i--)
        {
            MainInterfaceMessage data = mList.get(i);
            if(data.getAccount() == null)
            {
                mList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    private boolean nextIsPopUp(int position)
    {
        // Returns true only when position is inside the list and that row is pinned; a position
        // past the end counts as not pinned.
        int len = mList.size();
        if(position >= len)    //超过了，直接不是置顶的
        {
            return false;
        }
        MainInterfaceMessage data = mList.get(position);
        if(data.getPopUpLevel() >= 1)
        {
            return true;
        }
        return false;
    }
}
