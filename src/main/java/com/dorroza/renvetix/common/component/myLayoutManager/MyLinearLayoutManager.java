/*
 * Gives a list RecyclerView the same switch as the grid manager: one flag, read on every scroll
 * check, can veto scrolling without touching the layout.
 */
package com.dorroza.renvetix.common.component.myLayoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager (vertical) whose scrolling can be switched off (on by default).
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    /**
     * The one-argument super constructor gives a vertical list that is not reversed, so only
     * canScrollVertically can ever return true.
     */
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 设置是否允许滚动
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
