/*
 * Lets the current user edit their own display name in one group. createPresenter reads the group
 * and member accounts from the launching Bundle and loads the matching member row. initView then
 * fills the EditText from that row and sets up the title bar, whose save button follows whether
 * the text is empty. Saving calls ChatSDK behind a loading indicator: on success the local row is
 * updated, the group-setting presenters refresh and the screen closes, and on failure the error
 * text is shown. While the screen is open, EventBus events about the group being deleted or the
 * user being removed send it back toward MainBodyView.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 *
 * 修改我在本群的昵称
 */

public class GroupSetMyNicknameView extends OldBaseActivity {

    /**
     * Bundle keys under which the launching screen must put the group account and the member
     * account.
     */
    public static final String GroupAccount = "GroupAccount";
    public static final String MemberAccount = "MemberAccount";

    private PluginTitleLeftTextRightTextButton title = null;
    private EditText myNicknameView = null;
    /**
     * Stays null when no Bundle arrived. The save handler and eventBusCallback read it without a
     * null check, so both keys must be passed.
     */
    private GroupMemberDB curGroupMemberDB = null;

    @Override
    public OldBasePresenter createPresenter() {

        //获取上个界面传递过来的群成员
        Bundle bundle = getBundle();
        if (null != bundle) {
            //获取通过Intent 上个页面传递的值
            String groupAccount = bundle.getString(GroupAccount);
            String memberAccount = bundle.getString(MemberAccount);
            GroupMemberDBProcessor processor = GroupMemberDBProcessor.getInstance();
            curGroupMemberDB = processor.selectOne(groupAccount, memberAccount, App.getInstance().myAccount());
        }
        // Returns null because this screen works without a presenter. This hook is used only to
        // load the member row.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_group_set_my_nickname_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    /**
     * initGroupMemberData must run before initTitle, because initTitle reads the EditText's text
     * and adds a watcher to it. In the reverse order myNicknameView would still be null there.
     */
    @Override
    public void initView() {
        //初始化群聊成员信息
        initGroupMemberData();

        //初始化头部标题栏
        initTitle();
        // Paired with unregister in onDestroy, so eventBusCallback receives events only while this
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewGroupSetMyNicknameViewTitle);
        title.setTitle("我在本群的昵称");
        title.getRightBtn().setText("保存");

        // The starting state uses the trimmed text, so a stored name made only of spaces starts
        // with save disabled.
        if (getGroupMemberNickNameText().length() >= 1) {
            title.setRightClickable(true);
        } else {
            title.setRightClickable(false);
        }

        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        myNicknameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check uses the raw length without trimming. Typing two spaces gives length
                // 2 and enables save, while the value sent is the trimmed text.
                if (s.length() >= 1) {
                    title.setRightClickable(true);
                } else {
                    title.setRightClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sends the trimmed text along with the group account of the loaded member row.
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改我在本群的昵称
                updateMyNickname(App.getInstance().myAccount(),curGroupMemberDB.getGroupAccount(),getGroupMemberNickNameText());
            }
        });
    }

    private void initGroupMemberData(){
        myNicknameView = findViewById(R.id.viewGroupSetMyNicknameViewMyNicknameView);

        if (null != curGroupMemberDB) {
            myNicknameView.setText(curGroupMemberDB.getMemberName());
            // Places the cursor after the loaded name, so a four-character name puts it at offset
            // 4 and typing appends.
            myNicknameView.setSelection(curGroupMemberDB.getMemberName().length());
        }
    }

    private String getGroupMemberNickNameText() {
        return  myNicknameView.getText().toString().trim();
    }

    private void updateMyNickname(final String account, final String groupAccount, final String newNickname) {
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                // The SDK answers through succeed or failure. Both switch back to the UI thread
                // before touching the loading indicator, the views or the local database.
                ChatSDK.getInstance().group_updateMyNickname(account,groupAccount, newNickname, new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        GroupSetMyNicknameView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();

                                //更新本地自己的群成员昵称
                                curGroupMemberDB.setMemberName(newNickname);
                                // The local row changes only after the server reports success, so
                                // a failed call leaves the stored nickname as it was.
                                GroupMemberDBProcessor.getInstance().update(curGroupMemberDB,App.getInstance().myAccount());

                                //刷新群聊 成员布局
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(groupAccount,App.getInstance().myAccount());
                                //刷新群聊 群设置界面布局
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                backLogic();
                            }
                        });
                    }
                    @Override
                    public void failure(String errMsg) {
                        GroupSetMyNicknameView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Both flags compare the event data with this group's account, so events for other groups are
     * ignored. On a match, MainBodyView.class is passed to
     * ActivityManager.killAllActivityButNoThis and a notice is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        if ("GroupDelete".equals(event.getRefreshFlag())) {
            if (event.getData().equals(curGroupMemberDB.getGroupAccount())) {
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }
        if ("GroupMemberBeDeleted".equals(event.getRefreshFlag())) {
            if (event.getData().equals(curGroupMemberDB.getGroupAccount())){
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }
}
