/*
 * Defines the accessor contract that GroupAddSubtractMemberViewRecyclerAdapter binds through,
 * letting its header row and its member row expose their views alike; a subclass whose layout
 * lacks a view returns null for it.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupAddMember;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    public AbstractGroupAddSubtractMemberViewRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The adapter sets its row click listener on this view.
     */
    public abstract android.view.View getListenerView(); //整个RecyclerView视图区域

    public abstract android.widget.ImageView getHeadImageView(); //头像视图

    public abstract android.widget.TextView getTextView(); //文本视图

    public abstract android.widget.RadioButton getRadioButton(); //状态管理视图

    public abstract android.view.View getSplitLayout(); //分割线
}
