/*
 * Edits and publishes a group's announcement. createPresenter loads the group row named by the
 * bundle string stored under Flag and returns no presenter, and initNotice prefills the editor
 * from that row. Publishing trims the text, rejects empty input and sends it through ChatSDK. On
 * success it writes the text into the local group row, asks GroupSetManagerPresenterOld to
 * refresh, and closes. EventBus events saying this group was deleted, or that the user was removed
 * from it, close the screen stack.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager;

import android.os.Bundle;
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
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.tools.Null;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * 群公告
 */
public class GroupNoticeView extends OldBaseActivity {
    /**
     * The fully qualified class name, used as the bundle key under which the caller passes the
     * group account.
     */
    public static final String Flag = GroupNoticeView.class.getName();

    private PluginTitleLeftTextRightTextButton title = null;
    private EditText noticeText = null;
    private GroupDB curGroupDB = null;

    @Override
    public OldBasePresenter createPresenter() {
        Bundle mb = getBundle();
        if(mb != null){
            // The lookup is scoped by the signed-in account. curGroupDB stays null when no bundle
            // is passed; in that case the prefill is skipped and publishing does nothing.
            curGroupDB = GroupDBProcessor.getInstance().selectOne(mb.getString(GroupNoticeView.Flag), App.getInstance().myAccount());
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_group_notice_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    @Override
    public void initView() {
        initTitle();
        initNotice();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //初始化标题栏
    private void initTitle(){
        title = findViewById(R.id.viewGroupNoticeViewTitle);
        title.setTitle("修公告");
        title.getRightBtn().setText("发布");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = getNoticeText();
                // The text is trimmed before this check, so whitespace-only input such as "   "
                // becomes "" and is rejected with a prompt.
                if(info == null || info.length() <= 0){
                    showMessage("请填写发布信息");
                    return;
                }
                // 发布公告
                if (curGroupDB != null) {
                    // Once the text passes the check, a missing group row makes the button do
                    // nothing, with no message.
                    sendNotice(App.getInstance().myAccount(),curGroupDB.getGroupAccount(),info);
                }
            }
        });
    }

    //获取公告文本
    private String getNoticeText(){
        return noticeText.getText().toString().trim();
    }


    //初始化群公告
    private void initNotice(){
        noticeText = findViewById(R.id.viewGroupNoticeViewNoticeText);
        if(curGroupDB != null) {
            String notice = curGroupDB.getGroupOfAnnouncement();
            // When isValidString rejects the stored notice, the field is cleared; otherwise the
            // text is filled in and the cursor moves to its end, so a 12-character notice puts the
            // cursor at 12.
            if(!Null.isValidString(notice)){
                noticeText.setText(null);
            } else {
                noticeText.setText(notice);
                noticeText.setSelection(notice.length());
            }
        }
    }




    //发布公告
    private void sendNotice(final String account,final String groupAccount, final String notice){
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().group_addNotice(account, groupAccount, notice, new IMessageCallback() {
                    @Override
                    public void succeed(String ret) {

                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                closeLoading();

                                //发布成功，需要更新数据库里群信息的公告信息
                                curGroupDB.setGroupOfAnnouncement(notice);
                                // The in-memory row is changed first and then persisted, so the
                                // stored announcement matches what the server accepted.
                                GroupDBProcessor.getInstance().update(curGroupDB,App.getInstance().myAccount());

                                //刷新GroupSetManagerView页面的UI
                                GroupSetManagerPresenterOld.getInstance().refreshData();
                                // The settings screen is refreshed through the shared presenter
                                // instance rather than an EventBus event, and this screen then
                                // closes.
                                backLogic();
                            }
                        });
                    }

                    @Override
                    public void failure(String s) {
                        runOnUiThread(new Runnable() {// 操作UI必须运行在主线程
                            @Override
                            public void run() {
                                closeLoading();
                                // On failure the local row is left unchanged and the typed text
                                // stays in place for a retry.
                                showMessage(s);
                            }
                        });
                    }
                });
            }
        });

    }



    /**
     * 定义响应函数
     * threadMode = ThreadMode.MAIN 代表不管EventBus在哪个线程进行的post操作，该方法都会在主线程（UI 线程）被调用
     * 因此可以在该方法里进行 UI 操作
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        // The events are matched against the loaded group row's account, so that row has to exist
        // for the comparison.
        if("GroupDelete".equals(messageEvent.getRefreshFlag()) && messageEvent.getData().equals(curGroupDB.getGroupAccount())) {
            //群主删除群
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("该群已被群主删除");
        }

        //群成员被踢出群
        if("GroupMemberBeDeleted".equals(messageEvent.getRefreshFlag()) && messageEvent.getData().equals(curGroupDB.getGroupAccount())) {
            ActivityManager.getInstance().killAllActivityButNoThis(MainBodyView.class);
            showMessage("你被踢出群了");
        }
    }



}
