/*
 * Callback for the message list: a tap reports the row's data and position, and a long press also
 * passes the pressed view.
 */
package com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;

/**
 * 聊天界面，每个item的点击事件

 */
public interface MainInterfaceMessageRecyclerAdapterListener
{
    void onItemClick(MainInterfaceMessage data, int position);
    void onItemLongClick(MainInterfaceMessage data, View view, int position);
}
