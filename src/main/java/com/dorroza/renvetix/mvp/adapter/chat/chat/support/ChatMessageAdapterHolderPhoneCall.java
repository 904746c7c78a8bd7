/*
 * Binds a chat row for a phone call message. The constructor finds the call layout and the
 * call-time text once; setCallTime writes the shown time, and the layout serves as the content
 * view.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;

public class ChatMessageAdapterHolderPhoneCall extends BaseChatMessageRecyclerAdapterHolder {
    protected LinearLayout callLayout = null;
    protected TextView callTime = null;

    public ChatMessageAdapterHolderPhoneCall(@NonNull View itemView) {
        super(itemView);

        callTime = itemView.findViewById(R.id.viewChatMessageHolderPhoneCallTime);
        callLayout = itemView.findViewById(R.id.viewChatMessageHolderPhoneCallLayout);
    }

    @Override
    public View getRealContentView() {
        return callLayout;
    }

    /**
     * The time is shown as given, with no formatting, and throws if the layout lacks the time
     * view.
     */
    public void setCallTime(String time){
        callTime.setText(time);
    }
    public TextView getCallTime(){
        return callTime;
    }
}
