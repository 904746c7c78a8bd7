/*
 * Callbacks from the face adapter: a placeholder tap in display mode, and taps on a cell's
 * unselected or selected corner image in select mode.
 */
package com.dorroza.renvetix.mvp.adapter.chat.manageCollectFace;

import com.dorroza.renvetix.mvp.bean.chat.manageCollectFace.ChatMessageManageCollectFace;

public interface ChatMessageManageCollectFaceRecyclerAdapterListener {
    void OnImageClick(boolean canSelect, int pos);

    void OnCheckMarkClick(ChatMessageManageCollectFace data, int pos);

    void OnSelectBtnClick(ChatMessageManageCollectFace data, int pos);
}
