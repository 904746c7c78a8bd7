/*
 * Holds the views of one request row, looked up once by id in the inflated layout so that binding
 * does not search the view tree again. The adapter sets text through the getters and switches
 * between the request button and the pass text with showRequestButton. curView is the whole row
 * and receives the long-press listener.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestIntoLogic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class GroupRequestIntoRecyclerAdapterHolder
                extends RecyclerView.ViewHolder {

    private ImageView headImage = null;
    private TextView nameText = null;
    private TextView messageText = null;
    private Button buttonRequest = null;
    private TextView buttonPass = null;
    /**
     * The row's root view, kept so the adapter can put the long-press listener on the entire row
     * rather than on one child.
     */
    private View curView = null;
    private View splitLayout = null;

    public GroupRequestIntoRecyclerAdapterHolder(View view, Context context) {
        super(view);
        this.headImage = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderHeadImage);
        this.nameText = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderName);
        this.messageText = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderMessage);
        this.buttonRequest = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderButtonRequest);
        this.buttonPass = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderButtonPass);
        this.splitLayout = view.findViewById(R.id.viewGroupRequestIntoLogicViewHolderSplitLayout);
        this.curView = view;
    }

    /**
     * Exactly one of the two controls is visible at a time: true shows the request button and
     * makes the pass text GONE so it takes no space, false does the reverse.
     */
    public void showRequestButton(boolean show) {
        if (show) {
            this.buttonRequest.setVisibility(View.VISIBLE);
            this.buttonPass.setVisibility(View.GONE);
        } else {
            this.buttonRequest.setVisibility(View.GONE);
            this.buttonPass.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getHeadImage() {
        return headImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public TextView getMessageText() {
        return messageText;
    }

    public Button getButtonRequest() {
        return buttonRequest;
    }

    public View getCurView() {
        return curView;
    }

    public View getSplitLayout() {
        return splitLayout;
    }
}
