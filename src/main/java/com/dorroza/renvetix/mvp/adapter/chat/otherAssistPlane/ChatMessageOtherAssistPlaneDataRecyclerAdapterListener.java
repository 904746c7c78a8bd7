/*
 * Receives the tapped entry and its adapter position when a cell's icon is clicked.
 */
package com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane;

import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;

public interface ChatMessageOtherAssistPlaneDataRecyclerAdapterListener {
    void OnItemClick(ChatMessageOtherAssistPlaneData data, int pos);
}
