/*
 * Shows the admin settings screen for one group: five on/off switches read from the locally stored
 * group row, plus entries for managers, ownership transfer, muted members and the exit list.
 * createPresenter loads the group row and the user's own member row from the group account passed
 * under Flag. initButtonData then draws the switch icons and binds the listeners from those rows;
 * it runs from initView, again on every resume, and on a matching attribute-update event. Each
 * switch click redraws its icon and sends the new value through ChatSDK, and only the success
 * callback writes the value into curGroupDB, saves it and asks the presenter singletons to
 * refresh. EventBus events about this group reload the rows or close screens.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.group.manager.AddAndRemoveManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.manager.CanNotTalkView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.manager.ExitGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.manager.TransferGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class GroupAdminManagerView extends OldBaseActivity {

    /**
     * Bundle key under which callers pass the group account; its value is this class's fully
     * qualified name.
     */
    public static final String Flag = GroupAdminManagerView.class.getName();
    private PluginTitleLeftTextRightImageButton title = null;
    private ImageView donotTalkBtn = null;
    private ImageView noFriendingBtn = null;
    private ImageView requestIntoBtn = null;
    private ImageView burnAfterReadingBtn = null;
    private ImageView screenshotsToInformBtn = null;
    private View managerBtn = null;
    private TextView managerCountText = null;
    private TextView transferGroupButton = null;
    private TextView canNotTalkBtn = null;
    private TextView exitGroupListBtn = null;

    /**
     * Stored row for the shown group, read with the signed-in account. While it is null,
     * initButtonData binds nothing and eventBusCallback ignores every event.
     */
    private GroupDB curGroupDB = null;
    /**
     * The signed-in user's own member row in this group. Its access level decides whether the
     * manager and transfer entries open screens or only show a message; while it is null, both
     * entries keep whatever background and listener they already had.
     */
    private GroupMemberDB curGroupMemberDB = null;

    /**
     * No presenter is made, so the method returns null and only loads state.
     */
    @Override
    public OldBasePresenter createPresenter() {
        Bundle bundle = getBundle();
        if(bundle != null){
            // Both lookups use the same group account from the bundle. The member lookup passes
            // the signed-in account as both the member and the owning account. Without a bundle,
            // both fields stay null.
            this.curGroupDB = GroupDBProcessor.getInstance().selectOne(bundle.getString(Flag), App.getInstance().myAccount());
            this.curGroupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(bundle.getString(Flag), App.getInstance().myAccount(), App.getInstance().myAccount());
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_detailinfo_group_admin_manager_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * The order matters: initButton must find the views before initButtonData calls methods on
     * them, or those fields would still be null. EventBus registration here is paired with the
     * unregister call in onDestroy.
     */
    @Override
    public void initView() {
        initTitle();
        initButton();
        initButtonData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void backLogic() {
        finish();
    }

    /**
     * Rebinding on resume re-reads the manager count from the member table. The count can change
     * in the screens opened from here, such as AddAndRemoveManagerView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initButtonData();
    }

    /**
     * The title's back view and the system back key both go through backLogic, which only finishes
     * this activity.
     */
    private void initTitle() {
        this.title = findViewById(R.id.viewDetailInfoGroupManagerViewTitle);
        title.setTitle("群管理");
        // 右按钮不做展示
        title.getRightBtn().setVisibility(View.GONE);

        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });
    }

    private void initButton() {
        this.donotTalkBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerViewDonotTalkBtn);
        this.noFriendingBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerViewNoFriendingBtn);
        this.requestIntoBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerViewRequestIntoBtn);
        this.burnAfterReadingBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerViewBurnAfterReadingBtn);
        this.screenshotsToInformBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerViewScreenshotsToInformBtn);
        this.managerBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerAddManagerTextLayout);
        this.managerCountText = findViewById(R.id.viewDetailInfoGroupAdminManagerAddManagerText);
        this.transferGroupButton = findViewById(R.id.viewDetailInfoGroupAdminManagerTransferGroupButton);
        this.canNotTalkBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerCanNotTalkButton);
        this.exitGroupListBtn = findViewById(R.id.viewDetailInfoGroupAdminManagerExitGroupButton);
    }

    /**
     * Can run any number of times: each setOnClickListener call replaces the earlier listener
     * instead of adding another. Every switch icon is redrawn from curGroupDB, so the icons match
     * the stored flags after each call.
     */
    private void initButtonData() {
        if(curGroupDB == null){
            return;
        }
        showRadioOpen(curGroupDB.isGroupDonotTalk(), donotTalkBtn);
        showRadioOpen(curGroupDB.isGroupNoFriending(), noFriendingBtn);
        showRadioOpen(curGroupDB.isIntoTheGroupAudit(), requestIntoBtn);
        showRadioOpen(curGroupDB.isGroupBurnAfterReading(), burnAfterReadingBtn);
        showRadioOpen(curGroupDB.isGroupScreenshotsToInform(), screenshotsToInformBtn);

        requestIntoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target state is the negation of the stored flag, not of the icon. The icon
                // flips at once, but curGroupDB changes only after the server confirms, so a
                // second click before that sends the same target again.
                boolean rtn = showRadioOpen(!curGroupDB.isIntoTheGroupAudit(), requestIntoBtn);
                requestIntoGroup(rtn);
            }
        });
        noFriendingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupNoFriending(), noFriendingBtn);
                noFriendingLogic(rtn);
            }
        });
        donotTalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupDonotTalk(), donotTalkBtn);
                donotTalkLogic(rtn);
            }
        });
        burnAfterReadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupBurnAfterReading(), burnAfterReadingBtn);
                burnAfterReadingLogic(rtn);
            }
        });
        screenshotsToInformBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean rtn = showRadioOpen(!curGroupDB.isGroupScreenshotsToInform(), screenshotsToInformBtn);
                screenshotsToInformLogic(rtn);
            }
        });
        // The count comes from the local member table for this group. It is shown through a format
        // string, so a count of 3 yields "现有3人".
        int managerCount = GroupMemberDBProcessor.getInstance().getManagerCount(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
        managerCountText.setText(String.format("现有%d人", managerCount));
        // Only an owner (GAL_Boss) gets the selectable background and a listener that opens
        // AddAndRemoveManagerView. Every other level gets the selected-style background and a
        // message.
        if(curGroupMemberDB != null) {
            if(curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
                managerBtn.setBackgroundResource(R.drawable.select_style);
                managerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(AddAndRemoveManagerView.Flag, curGroupDB.getGroupAccount());
                        startToActivity(AddAndRemoveManagerView.class, bundle, false);
                    }
                });
            }else{
                managerBtn.setBackgroundResource(R.drawable.select_has_been_selected_style);
                managerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMessage("只有群主可以设置");
                    }
                });
            }
        }

        // Same owner check as the manager entry, here guarding TransferGroupView.
        if(curGroupMemberDB != null) {
            if(curGroupMemberDB.getAccessLevel() == GroupAccessLevel.GAL_Boss) {
                transferGroupButton.setBackgroundResource(R.drawable.select_style);
                transferGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(TransferGroupView.Flag, curGroupDB.getGroupAccount());
                        startToActivity(TransferGroupView.class, bundle, false);
                    }
                });
            }else{
                transferGroupButton.setBackgroundResource(R.drawable.select_has_been_selected_style);
                transferGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMessage("只有群主可以设置");
                    }
                });
            }
        }

        // The muted-member and exit-list entries open for any access level. Each passes the group
        // account under the target screen's own Flag key.
        canNotTalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(CanNotTalkView.Flag, curGroupDB.getGroupAccount());
                startToActivity(CanNotTalkView.class, bundle, false);
            }
        });

        exitGroupListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(ExitGroupView.Flag, curGroupDB.getGroupAccount());
                startToActivity(ExitGroupView.class, bundle, false);
            }
        });
    }

    /**
     * Returns its input, so the click handlers can draw the icon and capture the target state in
     * one expression. Glide loads the on or off mipmap into the given view with centerInside.
     */
    private boolean showRadioOpen(boolean open, ImageView imageView){
        if(open){
            Glide.with(mContext).load(R.mipmap.icon_radio_open).centerInside().into(imageView);
        }else{
            Glide.with(mContext).load(R.mipmap.icon_radio_close).centerInside().into(imageView);
        }
        return open;
    }

    /**
     * Sends the join-audit setting as 7 when turning it on and 3 when turning it off.
     * serverInteractionHaveLoading receives the callback that issues the SDK request. Both SDK
     * results are posted with runOnUiThread, so the loading indicator, views and curGroupDB are
     * touched on the UI thread whichever thread the SDK reports on.
     */
    private void requestIntoGroup(boolean open){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_invitationWay(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), open ? 7 : 3, new IMessageCallback() {
                    @Override
                    public void succeed(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // The flag is set before GroupDBProcessor.update saves the row,
                                // and the presenters refresh after the save. Unlike the other four
                                // switches, this one does not call refreshMemberData.
                                curGroupDB.setIntoTheGroupAudit(open);
                                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                ChatMessagePresenterOld.getInstance().refreshAttribute();
                            }
                        });
                    }

                    @Override
                    public void failure(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(content);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same request pattern as requestIntoGroup, using group_donotAddFriends with 7 for on and 3
     * for off.
     */
    private void noFriendingLogic(boolean open){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_donotAddFriends(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), open ? 7 : 3, new IMessageCallback() {
                    @Override
                    public void succeed(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // The update is saved first. The member data for this group is
                                // then refreshed as well as the group data and chat attributes.
                                curGroupDB.setGroupNoFriending(open);
                                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                ChatMessagePresenterOld.getInstance().refreshAttribute();
                            }
                        });
                    }

                    @Override
                    public void failure(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(content);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Group-wide mute uses the same pattern through group_allBanned, with 7 for on and 3 for off.
     */
    private void donotTalkLogic(boolean open){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_allBanned(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), open ? 7 : 3, new IMessageCallback() {
                    @Override
                    public void succeed(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // Sets, saves and refreshes in the same order as the other
                                // switches, including refreshMemberData.
                                curGroupDB.setGroupDonotTalk(open);
                                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                ChatMessagePresenterOld.getInstance().refreshAttribute();
                            }
                        });
                    }

                    @Override
                    public void failure(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(content);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * The burn-after-reading switch uses group_burnAfterReading with the same 7/3 values and
     * loading wrapper.
     */
    private void burnAfterReadingLogic(boolean open){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_burnAfterReading(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), open ? 7 : 3, new IMessageCallback() {
                    @Override
                    public void succeed(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // Saves and then refreshes the group data, the member data and the
                                // chat attributes.
                                curGroupDB.setGroupBurnAfterReading(open);
                                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                ChatMessagePresenterOld.getInstance().refreshAttribute();
                            }
                        });
                    }

                    @Override
                    public void failure(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(content);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The screenshot-notice switch uses group_screenshotsToInform with the same 7/3 values.
     */
    private void screenshotsToInformLogic(boolean open){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_screenshotsToInform(App.getInstance().myAccount(), curGroupDB.getGroupAccount(), open ? 7 : 3, new IMessageCallback() {
                    @Override
                    public void succeed(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // Only this success path changes curGroupDB. On failure the stored
                                // flag keeps its old value, and the next initButtonData redraws
                                // the icon from it.
                                curGroupDB.setGroupScreenshotsToInform(open);
                                GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                GroupSetManagerPresenterOld.getInstance().refreshMemberData(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                                ChatMessagePresenterOld.getInstance().refreshAttribute();
                            }
                        });
                    }

                    @Override
                    public void failure(String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                showMessage(content);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Delivered on the main thread, so it can redraw views directly. Each branch acts only when
     * the event data equals this screen's group account; events for other groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        if(curGroupDB == null){
            return;
        }
        if("GroupUpdateAttribute".equals(event.getRefreshFlag())){
            if(event.getData().equals(curGroupDB.getGroupAccount())){
                // Reloads the group row. If the reload returns null, the previous row is kept, so
                // curGroupDB stays non-null and the screen still has data to draw.
                GroupDB reloadedGroupDB = GroupDBProcessor.getInstance().selectOne(curGroupDB.getGroupAccount(), App.getInstance().myAccount());
                if (reloadedGroupDB != null) {
                    curGroupDB = reloadedGroupDB;
                }
                // The member row is replaced even when the lookup returns null. In that case
                // initButtonData leaves the manager and transfer entries as they were.
                curGroupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(curGroupDB.getGroupAccount(), App.getInstance().myAccount(), App.getInstance().myAccount());
                initButtonData();
            }
        }

        if("GroupDelete".equals(event.getRefreshFlag())){
            if(event.getData().equals(curGroupDB.getGroupAccount())){
                // Calls killAllActivityButNoThis with MainBodyView.class, then shows a message
                // that the owner deleted the group.
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }

        if("GroupMemberBeDeleted".equals(event.getRefreshFlag())){
            if(event.getData().equals(curGroupDB.getGroupAccount())){
                // Same handling as a group deletion, but the message says the user was removed
                // from the group.
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }
}
