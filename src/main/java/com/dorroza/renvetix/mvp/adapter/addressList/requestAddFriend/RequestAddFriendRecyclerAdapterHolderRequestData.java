/*
 * Holds the views of one friend-request row: head image, name, request message, a pass label, a
 * request button and a divider, all looked up once in the constructor. The adapter sets the texts
 * through the getters and calls setButton with the entry's result type to choose which action view
 * is visible. It also attaches its request-button listener through getRequestButton.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;

/**
 * 请求添加好友的ViewHolder数据集合的实现类 -> ViewType[6]
 */
public class RequestAddFriendRecyclerAdapterHolderRequestData extends AbstractRequestAddFriendRecyclerAdapterHolder{
    private ImageView headImage = null;
    private TextView name = null;
    private TextView requestDescription = null;
    private TextView passButton = null;
    private Button requestButton = null;
    private View splitLayout = null;

    public RequestAddFriendRecyclerAdapterHolderRequestData(@NonNull View itemView) {
        super(itemView);

        headImage = itemView.findViewById(R.id.viewNewFriendViewHolderHeadImage);
        name = itemView.findViewById(R.id.viewNewFriendViewHolderName);
        requestDescription = itemView.findViewById(R.id.viewNewFriendViewHolderMessage);
        passButton = itemView.findViewById(R.id.viewNewFriendViewHolderButtonPass);
        requestButton = itemView.findViewById(R.id.viewNewFriendViewHolderButtonRequest);
        splitLayout = itemView.findViewById(R.id.viewNewFriendViewHolderSplitLayout);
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

    public TextView getRequestDescription() {
        return requestDescription;
    }

    public TextView getPassButton() {
        return passButton;
    }

    public Button getRequestButton() {
        return requestButton;
    }

    /**
     * 例如:追寄后对方通过,则Button区域显示"通过"
     * 若对方没通过,则Button区域显示"追寄"
     * 通过 -> (requestResult = 2)
     * 追寄 -> (requestResult = 1)
     */
    public void setButton(int requestResult){
        // For Result_Pass or Result_Request exactly one of the two action views is shown. Any
        // other value changes neither, so a recycled holder keeps whatever its previous row
        // showed.
        if (requestResult == RequestAddFriendConstant.Result_Pass){
            passButton.setVisibility(View.VISIBLE);
            requestButton.setVisibility(View.GONE);
        }else if(requestResult == RequestAddFriendConstant.Result_Request){
            passButton.setVisibility(View.GONE);
            requestButton.setVisibility(View.VISIBLE);
        }
    }
}
