/*
 * Callbacks from the request list: a long press on a row, returning whether it was handled, and a
 * tap on the request button, each with the entry and its current index.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestIntoLogic;

import android.view.View;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;

public interface GroupRequestIntoRecyclerAdapterListener {

    boolean OnItemLongClick(GroupRequestInto data, View view, int index);

    void OnButtonClick(GroupRequestInto data, int index);

}
