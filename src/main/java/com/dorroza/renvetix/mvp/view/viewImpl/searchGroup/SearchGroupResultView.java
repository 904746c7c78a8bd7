/*
 * Shows the result of a group search and offers the next step. The group account and name arrive
 * as bundle extras read in createPresenter. initView then finds the views, and initContent checks
 * the local group and group-member tables for the signed-in account. If both rows exist the user
 * counts as a member and the button opens the group chat; otherwise it opens
 * SearchRequestAddGroupView to apply. Both ways out go through backLogic, which resets the shared
 * QRcodeSearch.goGroupFlag before finishing.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.searchGroup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;

public class SearchGroupResultView extends OldBaseActivity {
    /**
     * Bundle keys for the group account and name. The caller's extras must use these exact
     * strings, and the chat launch below reuses the same literal for the account.
     */
    public static final String GroupAccountFlag = "GroupAccountFlag";
    public static final String GroupNameFlag = "GroupNameFlag";
    private PluginTitleLeftTextRightImageButton title = null;
    private ImageView headImageView = null;
    private TextView remarkView = null;
    private TextView accountNumberView = null;
    private Button btnMessage = null;

    private String groupAccount = null;
    private String groupName = null;

    @Override
    public OldBasePresenter createPresenter() {
        // Reads the extras into groupAccount and groupName, which initContent uses later; with no
        // bundle both stay null, and no presenter is created.
        Bundle bundle = getBundle();
        if (bundle != null) {
            groupAccount = bundle.getString(GroupAccountFlag);
            groupName = bundle.getString(GroupNameFlag);
        }

        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_search_group_result_view;
    }

    @Override
    public void initView() {
        initTitle();
        initHeadView();
        initContent();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * Shared exit for the system back key and the title's back view, so the static
     * QRcodeSearch.goGroupFlag is cleared however the screen is left.
     */
    public void backLogic() {
        QRcodeSearch.goGroupFlag = false;
        finish();
    }

    private void initTitle() {
        title = findViewById(R.id.viewSearchGroupResultViewTitle);
        title.getRightBtn().setVisibility(View.GONE);
        title.setTitle("搜查结果");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initHeadView() {
        headImageView = findViewById(R.id.viewSearchGroupResultViewHeadImage);
        remarkView = findViewById(R.id.viewSearchGroupResultViewAccountRemark);
        accountNumberView = findViewById(R.id.viewSearchGroupResultViewAccountNumber);
        btnMessage = findViewById(R.id.viewSearchGroupResultViewMessageButton);
    }

    private void setButtonText(String text) {
        btnMessage.setText(text);
    }

    private void initContent() {
        // Membership needs both lookups: the group row stored under my account and my own row in
        // that group's member table. If either is null the else branch runs and shows the name
        // passed in the extras instead of the stored one.
        GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount());
        GroupMemberDB groupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount(), App.getInstance().myAccount());

        //说明 我在群里
        if (groupDB != null && groupMemberDB != null) {
            setData(null, groupDB.getGroupName(), groupDB.getGroupAccount());
            setButtonText("发送消息");
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupAccountFlag", groupAccount);
                    // Marks the chat as a group chat; the account goes under the same key string
                    // as GroupAccountFlag.
                    bundle.putBoolean("IsGroupChatFlag", true);
                    startToActivity(ChatMessageView.class, bundle, true);
                }
            });
        } else {
            setData(null, groupName, groupAccount);
            setButtonText("申请加入该群");
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Hands the account on under SearchRequestAddGroupView.Flag, the key that
                    // screen reads back in its createPresenter.
                    bundle.putString(SearchRequestAddGroupView.Flag, groupAccount);
                    startToActivity(SearchRequestAddGroupView.class, bundle, true);
                }
            });
        }
    }

    /**
     * Fills the name line and the account line, with the account shown after a fixed label prefix.
     */
    private void setData(String headImage, String remark, String account) {
        remarkView.setText(remark);
        accountNumberView.setText("帐号: " + account);
    }
}
