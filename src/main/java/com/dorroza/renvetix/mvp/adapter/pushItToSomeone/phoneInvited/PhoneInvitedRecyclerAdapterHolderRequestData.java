/*
 * Holder for a request row: looks up its image, name, message, two buttons and divider once at
 * construction, and the adapter fills them through the getters.
 */
package com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;

public class PhoneInvitedRecyclerAdapterHolderRequestData extends AbstractPhoneInvitedRecyclerAdapterHolder {

    private ImageView headImage = null;
    private TextView name = null;
    private TextView message = null;
    private TextView passButton = null;
    private Button requestButton = null;

    /**
     * Divider under the row; the adapter hides it when the next row is a header or when the list
     * ends.
     */
    private View splitLayout = null;

    public PhoneInvitedRecyclerAdapterHolderRequestData(@NonNull View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.viewPhoneInvitedViewHolderHeadImage);
        name = itemView.findViewById(R.id.viewPhoneInvitedViewHolderName);
        message = itemView.findViewById(R.id.viewPhoneInvitedViewHolderMessage);
        passButton = itemView.findViewById(R.id.viewPhoneInvitedViewHolderButtonPass);
        requestButton = itemView.findViewById(R.id.viewPhoneInvitedViewHolderButtonRequest);
        splitLayout = itemView.findViewById(R.id.viewPhoneInvitedViewHolderSplitLayout);
    }

    public View getSplitLayout() {
        return splitLayout;
    }

    public ImageView getHeadImage() {
        return headImage;
    }

    public TextView getName() {
        return name;
    }

    public TextView getMessage() {
        return message;
    }

    public TextView getPassButton() {
        return passButton;
    }

    public Button getRequestButton() {
        return requestButton;
    }

    /**
     * Shows exactly one of the two buttons: true shows the pass button and hides the request
     * button, and false does the reverse. GONE rather than INVISIBLE also frees the hidden
     * button's space.
     */
    public void setButton(boolean add) {
        if (add) {
            passButton.setVisibility(View.VISIBLE);
            requestButton.setVisibility(View.GONE);

        } else {
            passButton.setVisibility(View.GONE);
            requestButton.setVisibility(View.VISIBLE);
        }
    }
}
