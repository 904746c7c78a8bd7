/*
 * Base view holder for one chat message row. The constructor looks up the avatar, nickname,
 * content area, resend icon and progress bar in the inflated item view and keeps the row root.
 * Each subclass names the view that takes message clicks. A view missing from a subclass's layout
 * stays null.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

/**
 * 该类是聊天界面接收的消息的RecyclerViewAdapter的holder基类
 * 不做细分类型,通用的界面在该类中统一声明
 */
public abstract class BaseChatMessageRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    protected ImageView headerImg = null;//头像
    protected TextView nickName = null;//昵称
    protected View contentView = null;//消息内容区域
    protected ImageView sendAgain = null;//再次发送ImageView
    protected ProgressBar progressBar = null;//发送/接收进度显示
    protected View curView = null;

    /**
     * The adapter attaches click and long-click handlers to this view. It may be null, in which
     * case no handlers are set.
     */
    public abstract View getRealContentView();

    public BaseChatMessageRecyclerAdapterHolder(View itemView) {
        super(itemView);

        headerImg = itemView.findViewById(R.id.viewChatMessageHolderHeader);
        nickName = itemView.findViewById(R.id.viewChatMessageHolderNickName);
        contentView = itemView.findViewById(R.id.viewChatMessageHolderContent);
        sendAgain = itemView.findViewById(R.id.viewChatMessageHolderSendAgain);
        progressBar = itemView.findViewById(R.id.viewChatMessageHolderProgressBarID);

        curView = itemView;
    }


    public void setSendAgain(int state) {
        sendAgain.setVisibility(state);
    }

    public View getCurView() {
        return curView;
    }


    /**
     * Visibility is written only when it differs from the current state. A hidden bar uses GONE,
     * so it takes no space in the row.
     */
    public void showProgressBar(boolean isShow) {
        if (progressBar == null) return;
        if (isShow) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        if (progressBar == null) return;
        // A hidden bar ignores updates, and progress only grows. With the bar at 40, a call with
        // 30 leaves it at 40.
        if (progressBar.getVisibility() != View.VISIBLE) return;
        if (progress > progressBar.getProgress()) progressBar.setProgress(progress);
    }
}
