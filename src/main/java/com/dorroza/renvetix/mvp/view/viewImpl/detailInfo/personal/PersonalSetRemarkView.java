/*
 * Edits the remark (display name) of one friend. The record is looked up from the bundle's
 * "account" entry, and the edit box is prefilled with the current remark unless it equals the
 * nickname. The button sends the trimmed text to the chat SDK behind a loading indicator. On
 * success, back on the UI thread, the remark is written to the friend store, the address list,
 * group member rows and any main-screen conversation entry, and then the screen closes. On failure
 * the SDK message is shown and the screen stays open.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.addressList.AddressListPresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyPinyinTool;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class PersonalSetRemarkView extends OldBaseActivity {
    private PluginTitleLeftTextRightImageButton title = null;
    private EditText remarkText = null;
    private Button button = null;
    /**
     * Null when the launch bundle has no usable account; the button handler checks this before
     * contacting the server.
     */
    FriendData curData = null;

    @Override
    public OldBasePresenter createPresenter() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            String account = (String) bundle.get("account");
            if (account != null) {
                curData = FriendDataPresenter.getInstance().select(account);
            }
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_detailinfo_personal_view_set_remark_view;
    }

    @Override
    public void initView() {
        initTitle();
        remarkText = findViewById(R.id.viewDetailInfoPersonalViewSetRemarkViewText);
        button = findViewById(R.id.viewDetailInfoPersonalViewSetRemarkViewButton);
        //初始化数据
        if (curData != null) {
            // A remark equal to the nickname counts as "no remark set", so the box starts empty
            // instead of repeating the nickname.
            if (curData.getMyRemark().equals(curData.getNickname())) {
                remarkText.setText(null);
            } else {
                remarkText.setText(curData.getMyRemark());
                if (curData.getMyRemark() != null) {
                    // Places the cursor after the prefilled text.
                    remarkText.setSelection(curData.getMyRemark().length());
                }
            }
        }
        AndroidTools.hideInputMethod(PersonalSetRemarkView.this, remarkText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curData == null) {
                    showMessage("没有携带猫语帐号");
                    return;
                }

                // Captured as final before the async call, so edits made to the box while the
                // request runs don't change what is sent or saved.
                final String remark = remarkText.getText().toString().trim();
                final String friendAccount = curData.getAccount();

                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        //------------- SDK -----------------
                        ChatSDK.getInstance().friend_updateRemark(App.getInstance().myAccount(), friendAccount, remark, new IMessageCallback() {
                            @Override
                            public void succeed(String msg) {
                                PersonalSetRemarkView.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // Local data changes only after the server has accepted
                                        // the remark.
                                        updateRemark(remark);
                                    }
                                });
                            }

                            @Override
                            public void failure(String msg) {
                                PersonalSetRemarkView.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        // Shows the server's message; nothing local changes and
                                        // the screen stays open for another try.
                                        showMessage(msg);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });
    }

    private void updateRemark(String remark) {
        // An empty trimmed remark resets the remark to the nickname, matching the prefill rule in
        // initView. For example, "" stores the nickname, and "  abc " arrives already trimmed as
        // "abc" and is stored as is.
        if (remark.length() >= 1) {
            curData.setMyRemark(remark);
        } else {
            curData.setMyRemark(curData.getNickname());
        }
        // Recomputes the pinyin index flag from the stored remark, so the flag follows the new
        // display name.
        curData.setPinYinFlag(MyPinyinTool.getFirstPinyinChat(curData.getMyRemark()));

        FriendDataPresenter.getInstance().update(curData);
        AddressListPresenterOld.getInstance().refreshData();
        // Group member rows for this friend under the current user's account get the same remark.
        GroupMemberDBProcessor.getInstance().updateRemark(curData.getAccount(), App.getInstance().myAccount(), curData.getMyRemark());

        // Looks up a main-screen conversation entry with type code 1 for this friend; only an
        // existing entry is renamed, and none is created.
        MainInterfaceMessage haveMainMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(1, curData.getAccount());
        if (haveMainMessage != null) {
            haveMainMessage.setShowName(curData.getMyRemark());
            MainInterfaceMessagePresenterOld.getInstance().updateData(haveMainMessage);
        }
        // Closes the screen after every store has been updated.
        backLogic();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    private void initTitle() {
        title = findViewById(R.id.viewDetailInfoPersonalViewSetRemarkViewTitle);
        title.setTitle("设置备注");
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }
}
