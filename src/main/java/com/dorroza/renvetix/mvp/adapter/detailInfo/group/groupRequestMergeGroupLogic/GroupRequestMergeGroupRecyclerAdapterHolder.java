/*
 * Caches the views of one merge-request row, each found once by id in the inflated layout. The
 * adapter fills the name and message through the getters and attaches the long press to curView,
 * which is the whole row. It calls showRequestButton to keep exactly one of the request button and
 * the pass text visible.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupRequestMergeGroupLogic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

public class GroupRequestMergeGroupRecyclerAdapterHolder
                extends RecyclerView.ViewHolder {

    private ImageView headImage = null;
    private TextView nameText = null;
    private TextView messageText = null;
    private Button buttonRequest = null;
    private TextView buttonPass = null;
    private View curView = null;

    public GroupRequestMergeGroupRecyclerAdapterHolder(View view, Context context) {
        super(view);
        this.headImage = view.findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderHeadImage);
        this.nameText = view.findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderName);
        this.messageText = view.findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderMessage);
        this.buttonRequest = view.findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderButtonRequest);
        this.buttonPass = view.findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderButtonPass);
        this.curView = view;
    }

    /**
     * True makes the request button visible and the pass text GONE, so it takes no layout space;
     * false swaps them.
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
}
