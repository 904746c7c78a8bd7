package com.dorroza.renvetix.mvp.adapter.addressList.displayGroup;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;

/**
 * Callbacks for group rows only, since the footer never fires them. The value returned by
 * OnItemLongClick is handed back as the long-click result.
 */
public interface DisplayGroupViewRecyclerAdapterListener {

    /**
     * 点击List Item事件的回调
     * @param displayGroup
     * @param position
     */
    public void OnItemClick(DisplayGroup displayGroup, int position);

    /**
     * 长按List Item事件的回调
     * @param displayGroup
     * @param view
     * @param position
     * @return
     */
    public boolean OnItemLongClick(DisplayGroup displayGroup, View view, int position);

}
