/*
 * Callbacks for a tap, a long press and a finger release on a face item. Each one gets the view,
 * position, entry text, item type and face folder.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.view.View;

public interface ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener {

    void OnItemImageClick(View v, int position, String name, int type, String facePath);

    void OnItemImageLongClick(View v, int position, String name, int type, String facePath);

    void OnItemImageLongClickUp(View v, int position, String name, int type, String facePath);
}
