/*
 * Lets the user rename a group. createPresenter caches the user's account and loads the group row
 * named by the Bundle key Flag. initView fills the EditText and sets up the title bar, whose save
 * button follows whether the name is empty. Saving goes through ChatSDK behind a loading
 * indicator. On success the local GroupDB row is updated, the group list and group settings
 * presenters refresh, a sticky GroupUpdateAttribute event carries the group account to other
 * subscribers, and the screen closes. EventBus events about the group being deleted or the user
 * being removed send it back toward MainBodyView.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.DisplayGroupPresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 *
 * 修改群名称
 */

public class GroupSetNameView extends OldBaseActivity {
    /**
     * Bundle key for the group account, equal to this class's fully qualified name. Callers must
     * put the account under GroupSetNameView.Flag.
     */
    public static final String Flag = GroupSetNameView.class.getName();

    private EditText groupNameView = null;
    private PluginTitleLeftTextRightTextButton title = null;
    /**
     * Null when no Bundle arrived or no row matched. updateGroupName and eventBusCallback read it
     * without a null check.
     */
    private GroupDB curGroupDB = null;
    /**
     * Account sent to ChatSDK. The database calls below use App.getInstance().myAccount() instead.
     */
    private String myAccount;

    @Override
    public OldBasePresenter createPresenter() {
        myAccount = App.getInstance().getMyAccountDB().getAccount();

        //获取上个界面传递过来的群账号
        Bundle bundle = getBundle();
        if (null != bundle) {
            //获取通过Intent 上个页面传递的值
            String groupAccount = bundle.getString(Flag);
            GroupDBProcessor processor = GroupDBProcessor.getInstance();
            curGroupDB = processor.selectOne(groupAccount, App.getInstance().myAccount());
        }
        // Returns null because this screen needs no presenter. The hook only loads the account and
        // the group row.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_group_set_name_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    /**
     * initGroupData must run first, because initTitle reads groupNameView and attaches a watcher
     * to it.
     */
    @Override
    public void initView() {
        //初始化群聊信息 信息
        initGroupData();

        //初始化头部标题栏
        initTitle();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewGroupSetNameViewTitle);
        title.setTitle("修改群名称");
        title.getRightBtn().setText("保存");

        // The starting state uses the trimmed name, so a name of only spaces starts with save
        // disabled.
        if (getGroupNameText().length() >= 1) {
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
        groupNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw length is used here without trimming. A single typed space enables save,
                // although the name sent is trimmed.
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
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改群名称
                updateGroupName(getGroupNameText());
            }
        });
    }

    private void initGroupData(){
        groupNameView = findViewById(R.id.viewGroupSetNameViewGroupName);

        if (null != curGroupDB) {
            // The cursor goes after the last character, so a six-character name puts it at offset
            // 6 and typing appends.
            groupNameView.setText(curGroupDB.getGroupName());
            //设置光标默认在最后
            groupNameView.setSelection(groupNameView.getText().toString().length());
        }
    }

    //获取群名称 数据
    private String getGroupNameText() {
        return groupNameView.getText().toString().trim();
    }

    private void updateGroupName(final String newGroupName) {
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                // Both SDK callbacks switch back to the UI thread before touching the loading
                // indicator, the views or the database.
                ChatSDK.getInstance().group_updateGroupName(myAccount,curGroupDB.getGroupAccount(), newGroupName, new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        GroupSetNameView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();

                                // The cached row and the database are changed only after the
                                // server reports success. On failure the stored name stays as it
                                // was.
                                curGroupDB.setGroupName(newGroupName);
                                GroupDBProcessor.getInstance().update(curGroupDB,App.getInstance().myAccount());

                                //刷新群聊列表布局
                                DisplayGroupPresenterOld.getInstance().refreshData();
                                //刷新群聊 群设置界面布局
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                // Posted as sticky, so EventBus keeps this GroupUpdateAttribute
                                // event and also delivers it to sticky subscribers that register
                                // later.
                                MessageEventOld refreshChatTitle = new MessageEventOld();
                                refreshChatTitle.setData(curGroupDB.getGroupAccount());
                                refreshChatTitle.setRefreshFlag("GroupUpdateAttribute");
                                EventBus.getDefault().postSticky(refreshChatTitle);
                                backLogic();
                            }
                        });
                    }
                    @Override
                    public void failure(String errMsg) {
                        GroupSetNameView.this.runOnUiThread(new Runnable() {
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
            if (event.getData().equals(curGroupDB.getGroupAccount())) {
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }
        if ("GroupMemberBeDeleted".equals(event.getRefreshFlag())) {
            if (event.getData().equals(curGroupDB.getGroupAccount())) {
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }
}
