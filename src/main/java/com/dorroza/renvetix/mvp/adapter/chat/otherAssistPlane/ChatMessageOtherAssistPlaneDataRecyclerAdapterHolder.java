/*
 * Looks up the icon and name views once per inflated cell so binding does not search the layout
 * again; the fields are package-private so the adapter in the same package reads them directly.
 */
package com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder extends RecyclerView.ViewHolder {

    ImageView icon = null;
    TextView name = null;

    public ChatMessageOtherAssistPlaneDataRecyclerAdapterHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.viewChatMessageOtherAssistPlaneDataHolderImage);
        name = itemView.findViewById(R.id.viewChatMessageOtherAssistPlaneDataHolderName);
    }
}
