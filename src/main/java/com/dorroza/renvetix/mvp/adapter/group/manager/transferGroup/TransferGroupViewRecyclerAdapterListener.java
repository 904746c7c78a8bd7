/*
 * Callback the transfer adapter calls when a member row's button is clicked.
 */
package com.dorroza.renvetix.mvp.adapter.group.manager.transferGroup;

import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

public interface TransferGroupViewRecyclerAdapterListener
{
     void OnButtonClick(AddAndRemoveManager data, int pos);
}
