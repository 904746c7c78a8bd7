/*
 * Lets a group manager choose how long one member is muted and sends that end time to the chat
 * server. createPresenter reads the group and member accounts from the launch bundle. initView
 * builds the title and confirm button, binds four option rows to select(), which records
 * curSelectIndex and shows the check icon on the chosen row, and registers for EventBus events. On
 * confirm the end time is computed as now plus the chosen duration and converted to epoch
 * milliseconds. That value is sent through ChatSDK while a loading view is shown, and only on
 * success is it written to the local member row. EventBus notices that the group was deleted or
 * the user was removed close the screens and show a message.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.tools.MyTime;

import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.intelligentsia.hirondelle.date4j.DateTime;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class CanNotTalkPersonalSetView extends OldBaseActivity {
    public static final String GroupAccountFlag = "groupAccountFlag";
    public static final String MemberAccountFlag = "memberAccountFlag";

    private PluginTitleLeftTextRightImageButton title = null;
    /**
     * One check image per option; the array position matches curSelectIndex and the switch cases
     * in the confirm handler.
     */
    private ImageView[] selectImageList = null;
    /**
     * 0 is ten minutes, 1 one hour, 2 one day and 3 five hundred years; it starts at 0, matching
     * initSelect(0).
     */
    private int curSelectIndex = 0;
    private Button button = null;
    private String groupAccount = null;
    private String memberAccount = null;

    @Override
    public OldBasePresenter createPresenter() {
        Bundle bd = getBundle();
        if (bd != null){
            groupAccount = bd.getString(GroupAccountFlag);
            memberAccount = bd.getString(MemberAccountFlag);
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_can_not_talk_personal_set_view;
    }

    @Override
    public void initView() {
        // The array must exist before initSelect fills its four slots.
        selectImageList = new ImageView[4];
        initTitle();
        initSelect(0);
        // Registration at the end of initView is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectImageList = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic(){
        finish();
    }

    private void initTitle(){
        title = findViewById(R.id.viewCanNotTalkPersonalSetViewTitle);
        title.setTitle("禁言时间");
        // The right image button is hidden, so only the back arrow and the bottom button act on
        // this screen.
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        button = findViewById(R.id.viewCanNotTalkPersonalSetViewButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupAccount != null && memberAccount != null){
                    // The member row is loaded before the request and held as final so the success
                    // callback can update it.
                    final GroupMemberDB groupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(groupAccount, memberAccount, App.getInstance().myAccount());
                    // The plus arguments are years, months, days, hours, minutes and seconds, so
                    // case 0 adds 10 minutes, case 1 one hour, case 2 one day and case 3 500
                    // years.
                    DateTime curTime = DateTime.now(TimeZone.getDefault());
                    switch (curSelectIndex){
                        case 0:
                            curTime = curTime.plus(0, 0, 0, 0, 10, 0, null);
                            break;
                        case 1:
                            curTime = curTime.plus(0, 0, 0, 1, 0, 0, null);
                            break;
                        case 2:
                            curTime = curTime.plus(0, 0, 1, 0, 0, 0, null);
                            break;
                        case 3:
                            curTime = curTime.plus(500, 0, 0, 0, 0, 0, null);
                            break;
                    }
                    // The end time goes through MyTime's string form to obtain a Date; its getTime
                    // value in milliseconds is both sent to the server and stored locally.
                    String curTimeStr = MyTime.formatTime(curTime);
                    Date date = MyTime.parseTime(curTimeStr);
                    final long dateTemp = date.getTime();
                    // The end time goes to the server first; the local row is written and the
                    // screen closed only when it succeeds, otherwise its reason is shown.
                    serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                        @Override
                        public void serverCallback() {
                            // Both callbacks post their work with runOnUiThread, so the loading
                            // view and the screen are touched on the main thread whichever thread
                            // the SDK calls back on.
                            ChatSDK.getInstance().group_bannedIndividuals(App.getInstance().myAccount(), groupAccount, memberAccount, dateTemp, new IMessageCallback() {
                                @Override
                                public void succeed(String content) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoading();
                                            // The local row receives the same millisecond value
                                            // that the server accepted.
                                            groupMemberDB.setBanned(dateTemp);
                                            GroupMemberDBProcessor.getInstance().update(groupMemberDB, App.getInstance().myAccount());
                                            backLogic();
                                        }
                                    });
                                }

                                @Override
                                public void failure(final String content) {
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
                    // Returning here keeps the click from reaching the backLogic below, which
                    // would close the screen before the server answers.
                    return;
                }
                // Without both accounts nothing is sent and the screen simply closes.
                backLogic();
            }
        });
    }

    private void initSelect(int index){
        // The four image views are looked up once and reused by every later select call.
        selectImageList[0] = findViewById(R.id.viewCanNotTalkPersonalSetView1);
        selectImageList[1] = findViewById(R.id.viewCanNotTalkPersonalSetView2);
        selectImageList[2] = findViewById(R.id.viewCanNotTalkPersonalSetView3);
        selectImageList[3] = findViewById(R.id.viewCanNotTalkPersonalSetView4);
        select(index);
        View tenMinutesBtn = findViewById(R.id.viewCanNotTalkPersonalSetView1Layout);
        View oneHourBtn = findViewById(R.id.viewCanNotTalkPersonalSetView2Layout);
        View oneDayBtn = findViewById(R.id.viewCanNotTalkPersonalSetView3Layout);
        View permanentBtn = findViewById(R.id.viewCanNotTalkPersonalSetView4Layout);
        tenMinutesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        oneHourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });
        oneDayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(2);
            }
        });
        permanentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(3);
            }
        });
    }

    /**
     * All four images are visited: the chosen one gets the check icon and the others are cleared;
     * an index outside 0..3 clears all of them and leaves curSelectIndex unchanged.
     */
    private void select(int index){
        int len = selectImageList.length;
        for (int i = 0; i < len; i ++){
            if (i == index){
                curSelectIndex = i;
                selectImageList[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_blue_select));
            }else {
                selectImageList[i].setImageBitmap(null);
            }
        }
    }

    //begin=====================================eventBus 注解式
    /* EventBus post(MessageEventOld messageEvent) 回调 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        // Only events whose data equals this screen's group account act; other groups' events are
        // ignored.
        if ("GroupDelete".equals(messageEvent.getRefreshFlag()) ){
            if (messageEvent.getData().equals(groupAccount) == true){
                // The ActivityManager call keeps MainBodyView, and the message then tells the user
                // why the screen closed.
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("该群已被群主删除");
            }
        }

        if ("GroupMemberBeDeleted".equals(messageEvent.getRefreshFlag())){
            // The same handling applies when the current user has been removed from this group.
            if (messageEvent.getData().equals(groupAccount) == true){
                ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
                showMessage("你被踢出群了");
            }
        }
    }
    //end=====================================
}
