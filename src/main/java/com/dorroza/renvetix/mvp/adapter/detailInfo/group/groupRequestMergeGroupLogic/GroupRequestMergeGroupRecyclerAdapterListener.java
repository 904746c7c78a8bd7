/*
 * Callbacks from the merge-request list: a long press on a row, whose boolean result reports
 * whether it was handled, and a tap on the request button.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestMergeGroupLogic;

import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;

public interface GroupRequestMergeGroupRecyclerAdapterListener {

    boolean OnItemLongClick(GroupRequestMergeGroup data, int index);

    void OnButtonClick(GroupRequestMergeGroup data, int index);

}
