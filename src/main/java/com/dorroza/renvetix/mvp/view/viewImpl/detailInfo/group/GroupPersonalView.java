/*
 * Android screen that shows one member of a group chat and offers actions on that member, based on
 * local database records. createPresenter reads the group and member accounts from the launch
 * bundle. initView binds the views, fills them through initContent and registers for EventBus
 * events. initContent runs again on every resume: it loads the member's row, the group's row and
 * the current user's own member row, then sets the labels and rebinds every button. Removing a
 * member goes through ChatSDK, then updates the local table and broadcasts a refresh event.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchRequestAddFriendView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * Has no presenter, so all data comes straight from the singleton DB processors and
 * FriendDataPresenter.
 */
public class GroupPersonalView extends OldBaseActivity {
    private PluginTitleLeftTextRightImageButton title = null;
    private ImageView headImageView = null;
    private TextView remarkView = null;
    private ImageView sexView = null;
    private TextView accountNumberView = null;
    private TextView btnDeleteMember = null;
    private TextView btnCanNotTalk = null;
    private Button btnMessage = null;
    /**
     * Both accounts stay null when no bundle is supplied, and initContent then leaves the screen
     * unfilled.
     */
    private String groupAccount = null;
    private String memberAccount = null;
    /**
     * Bundle keys callers must use to pass the group and member accounts into this screen.
     */
    public static final String groupAccountFlag = "groupAccount";
    public static final String memberAccountFlag = "memberAccount";

    @Override
    public OldBasePresenter createPresenter() {
        // createPresenter is used only as the hook that reads the launch bundle; returning null
        // means no presenter exists.
        Bundle bundle = getBundle();
        if(bundle != null){
            groupAccount	= bundle.getString(groupAccountFlag);
            memberAccount	= bundle.getString(memberAccountFlag);
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_detailinfo_group_personal_view;
    }

    @Override
    public void initView() {
        initTitle();
        initHeadView();
        initButton();
        initContent ();
        // Registered after the first fill and unregistered in onDestroy, so EventBus does not keep
        // the finished activity alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on resume picks up changes made in screens opened from here, such as adding
        // the member as a friend; each call replaces the earlier click listeners.
        initContent ();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * The back key and the title bar's back view both end here, so closing behaviour is changed in
     * one place.
     */
    public void backLogic(){
        this.finish();
    }

    private void initTitle(){
        title = findViewById(R.id.viewDetailInfoGroupPersonalViewTitle);
        // The title's right-side button has no role on this screen and is hidden.
        title.getRightBtn().setVisibility(View.GONE);
        title.setTitle("群成员详细信息");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initHeadView(){
        headImageView = findViewById(R.id.viewDetailInfoGroupPersonalViewHeadImage);
        remarkView = findViewById(R.id.viewDetailInfoGroupPersonalViewAccountRemark);
        sexView = findViewById(R.id.viewDetailInfoGroupPersonalViewAccountSex);
        accountNumberView = findViewById(R.id.viewDetailInfoGroupPersonalViewAccountNumber);
    }


    private void setSexView(boolean isMan){
        if(isMan){
            Glide.with(mContext).load(R.mipmap.icon_man).into(sexView);
        }else {
            Glide.with(mContext).load(R.mipmap.icon_woman).into(sexView);
        }
    }


    private void initButton(){
        btnDeleteMember = findViewById(R.id.viewDetailInfoGroupPersonalViewBtnDeleteMember);
        btnCanNotTalk = findViewById(R.id.viewDetailInfoGroupPersonalViewBtnCanNotTalk);
        btnMessage = findViewById(R.id.viewDetailInfoGroupPersonalViewMessageButton);
    }

    private void setButtonText(String str){
        btnMessage.setText(str);
    }

    private void initContent () {
        // Missing either account, or no matching member row below, leaves the views blank without
        // any error.
        if((groupAccount == null)||(memberAccount == null)){
            return;
        }
        // The third key is the logged-in account, passed to every DB lookup in this class.
        final GroupMemberDB data = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, memberAccount, App.getInstance().myAccount());
        if(data == null){
            return;
        }
        GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount());
        // With the group's no-friending flag set, the name becomes a "cannot view" label, the
        // account is masked with asterisks and the sex icon is fixed to the male one.
        if(groupDB.isGroupNoFriending()){
            setData(null, "不能查看", "********", true);
        }else {
            // A sex value of 1 shows the male icon; every other value, including 0, shows the
            // female icon.
            setData(null, data.getMemberName(), data.getMemberAccount(), data.getSex() == 1 ? true : false);
        }

        if(groupDB.isGroupNoFriending()){
            // Only the label changes here; no click listener is attached in this branch.
            setButtonText("禁止互相发送信息");
        }else {
            // A friend record for the member decides the button: a non-null record opens a private
            // chat, null opens the add-friend request screen.
            final FriendData friendData = FriendDataPresenter.getInstance().select(memberAccount);
            if(friendData != null){
                setButtonText("发送消息");
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The chat screen is told this is a one-to-one chat with the friend's
                        // account.
                        bundle.putBoolean("IsGroupChatFlag", false);
                        bundle.putString("FriendAccountFlag", friendData.getAccount());
                        // Clears the activity stack except the main screen and this one before the
                        // chat screen is started.
                        ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class, GroupPersonalView.class);
                        startToActivity(ChatMessageView.class, bundle, true);
                    }
                });
            }else {
                setButtonText("添加到通讯录");
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转增加好友动作
                        Bundle bundle = new Bundle();
                        // Only the member account is passed; the add-friend screen reads it under
                        // its own Flag key.
                        bundle.putString(SearchRequestAddFriendView.Flag, memberAccount);
                        startToActivity(SearchRequestAddFriendView.class, bundle, false);
                    }
                });
            }
        }


        // The current user's own membership row, whose access level gates both management buttons.
        GroupMemberDB myGroupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount(), App.getInstance().myAccount());
        // The comparison is strict: with levels 2 and 1 deletion is offered, while equal levels
        // such as 1 and 1 show the permission message.
        if(myGroupMemberDB.getAccessLevel()>data.getAccessLevel()) {
            btnDeleteMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final MyDialog.Builder builder = new MyDialog.Builder(mContext);
                    builder.setMessage("确定要删除该成员吗?");
                    builder.setYesButton("确\t定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            // The dialog is dismissed before the request starts, so the loading
                            // indicator is not hidden behind it.
                            removeThisPerson ();
                        }
                    });
                    builder.setNoButton("取\t消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }else {
            btnDeleteMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage("权限不够");
                }
            });
        }
        // The same level check controls the mute-settings button, which opens
        // CanNotTalkPersonalSetView with the group and member accounts.
        if(myGroupMemberDB.getAccessLevel()>data.getAccessLevel()) {
            btnCanNotTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("groupAccountFlag", groupAccount);
                    bundle.putString("memberAccountFlag", memberAccount);
                    startToActivity(CanNotTalkPersonalSetView.class, bundle, false);
                }
            });
        }else {
            btnCanNotTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage("权限不够");
                }
            });
        }
    }


    /**
     * Fills the name label, the sex icon and the account label; headImage is not read.
     */
    private void setData (String headImage, String nickname, String account, boolean isMan){
        remarkView.setText(nickname);
        setSexView(isMan);
        // The account is shown with a fixed "account:" prefix, for example "帐号: ********" in the
        // masked case.
        accountNumberView.setText("帐号: " + account);
    }

    /**
     * Runs on the main thread, so it may close activities directly; only events whose data equals
     * this screen's group account act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback (MessageEventOld event){
        if("GroupDelete".equals(event.getRefreshFlag())){
            if(event.getData().equals(groupAccount)) {
                // For a dissolved group and for the user being removed, the app returns to the
                // main screen and shows a toast.
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }
        if("GroupMemberBeDeleted".equals(event.getRefreshFlag())){
            if(event.getData().equals(groupAccount)) {
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }


    /**
     * Removes the shown member on the server first, and then, only on success, from the local
     * member table.
     */
    private void removeThisPerson () {
        // The request runs inside the base class's loading wrapper, and each outcome below closes
        // the loading indicator.
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                // The SDK accepts a list of accounts; here the list always holds just this one
                // member.
                List<String> deleteList = new ArrayList<>();
                deleteList.add(memberAccount);
                ChatSDK.getInstance().group_removeMembers(App.getInstance().myAccount(), groupAccount, deleteList, new IMessageCallback() {
                    @Override
                    public void succeed(String message) {
                        // Results are moved onto the UI thread because they touch views, toasts
                        // and the activity lifecycle.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading ();
                                // The local row is deleted only after the server confirms, so a
                                // failed request leaves the local table unchanged.
                                GroupMemberDBProcessor.getInstance().delete(groupAccount, memberAccount, App.getInstance().myAccount());
                                // 发送通知，以便其他需要显示群成员数据的的界面进行数据刷新
                                MessageEventOld event = new MessageEventOld();
                                event.setRefreshFlag("GroupMemberCount");
                                event.setData(groupAccount);
                                // Other screens listening for "GroupMemberCount" refresh their
                                // member data; this screen's own subscriber does not handle that
                                // flag.
                                EventBus.getDefault().post(event);
                                showMessage("删除成功");
                                // After a successful removal the screen closes, since its member
                                // no longer exists.
                                backLogic();
                            }
                        });
                    }

                    @Override
                    public void failure(String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading ();
                                // On failure the server's error text is shown and the screen stays
                                // open so the user can retry.
                                showMessage(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }
}
