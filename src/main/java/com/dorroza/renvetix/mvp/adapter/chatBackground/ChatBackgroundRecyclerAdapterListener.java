/*
 * Receives only the position of a tapped background cell, without its entry.
 */
package com.dorroza.renvetix.mvp.adapter.chatBackground;

public interface ChatBackgroundRecyclerAdapterListener {
    void OnItemClick(int pos);
}
