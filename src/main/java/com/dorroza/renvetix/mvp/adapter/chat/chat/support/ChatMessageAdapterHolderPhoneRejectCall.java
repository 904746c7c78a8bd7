/*
 * Binds a chat row for a rejected call, which has only a layout and no time text; the constructor
 * finds it and getRealContentView returns it.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderPhoneRejectCall extends BaseChatMessageRecyclerAdapterHolder {
    protected LinearLayout callLayout = null;

    public ChatMessageAdapterHolderPhoneRejectCall(@NonNull View itemView) {
        super(itemView);

        // Looks up the same id name as the phone call holder.
        callLayout = itemView.findViewById(R.id.viewChatMessageHolderPhoneCallLayout);
    }



    @Override
    public View getRealContentView() {
        return callLayout;
    }

}
