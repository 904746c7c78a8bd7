/*
 * Declares the getters that DisplayGroupViewRecyclerAdapter binds through, so one adapter can
 * drive both the group-row holder and the trailing prompt holder. Each subclass returns its own
 * views. The prompt holder returns null for the listener, head image, divider and prompt views, so
 * these getters may only be used on non-last rows.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.displayGroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 展示客户群列表的ViewHolder数据集合的抽象类
 */
public abstract class AbstractDisplayGroupViewRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    public AbstractDisplayGroupViewRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 获取ViewHolder中的View(用于监听长按和短击事件)
     * @return View
     */
    public abstract View getListenerView();

    /**
     * 获取ViewHolder中的头像,为某些ItemView并没有头像,因此以下方法返回null
     * @return ImageView
     */
    public abstract ImageView getHeadImageView();

    /**
     * 获取ViewHolder中的名字或描述
     * @return TextView
     */
    public abstract TextView getTextView();

    /**
     * 获取ViewHolder中的分割线,为某些ItemView并没有分割线,因此以下方法返回null
     * @return View
     */
    public abstract View getSplitLayout();

    /**
     * 获取提示View
     * @return View
     */
    public abstract View getPromptView();

}
