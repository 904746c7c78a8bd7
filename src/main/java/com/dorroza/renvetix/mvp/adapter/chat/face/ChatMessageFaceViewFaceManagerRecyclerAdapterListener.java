/*
 * Callback for a tap on a face-set icon, giving its data and position.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import com.dorroza.renvetix.mvp.bean.chat.face.ChatMessageFaceData;

public interface ChatMessageFaceViewFaceManagerRecyclerAdapterListener {

    void onItemClick(final ChatMessageFaceData data, final int position);

}
