/*
 * Callback the member adapter fires when a member row is long-pressed, passing that row's item,
 * view and position.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.showGroupMemberData;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;

public interface ShowGroupMemberDataViewRecyclerAdapterListener
{
    void OnItemLongClick(ShowGroupMemberData data, View v, int position);
}
