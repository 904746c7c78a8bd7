/*
 * Settings screen with three actions: check for a new version, request a data sync, and exit the
 * app. The version check builds an XUpdate request with APPNetConfig.CheckUpdateURL and the inner
 * CustomUpdateParser, which turns the server JSON into an UpdateEntity or returns null. Exit first
 * asks for confirmation. It then stops the ChatSDK session, removes the stored login values and
 * the local account row, closes every tracked activity, moves to the home screen and ends the
 * process. The activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView;

import com.dorroza.renvetix.APPNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.MyFragmentManager;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.net.netReceive.syncData.RequestSync;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;
import com.dorroza.renvetix.tools.ToastUtil;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;

/**
 * 设置
 */
public class MySetView extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;  // 标题栏
    private TextView checkNew = null;           // 检查新版本
    private TextView exit = null;               // 退出
    private TextView requestSyncBtn = null;     // 同步

    @Override
    public OldBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_set_view;
    }

    @Override
    public void initView() {
        initTitle();
        initButton();
        // Registration comes after the views are built. onDestroy pairs it with unregister, so the
        // subscriber is released when the screen closes.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewSetMyMySetViewTitle);
        title.setTitle("设置");
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initButton() {
        checkNew = findViewById(R.id.viewSetMyMySetViewCheckNewVersion);
        exit = findViewById(R.id.viewSetMyMySetViewExitButton);
        requestSyncBtn = findViewById(R.id.viewSetMyMySetViewRequestSyncData);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkExit();
            }
        });
        checkNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XUpdate.newBuild(mContext)
                        .updateUrl(APPNetConfig.CheckUpdateURL)
                        .updateParser(new CustomUpdateParser())
                        .update();
            }
        });
        requestSyncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync goes through RequestSync.syncAll, and this screen shows no feedback for
                // it.
                RequestSync.syncAll();
            }
        });
    }

    /**
     * Null or empty text becomes "无". Otherwise the regex replaces each literal
     * backslash-r-backslash-n sequence with a real CRLF. For example, the text a\r\nb written with
     * literal backslashes becomes a, a line break, then b.
     */
    private String showRN(String txt) {
        if (txt == null || txt.length() == 0) {
            return "无";
        }
        return txt.replaceAll("\\\\r\\\\n", "\r\n");
    }

    public void checkExit(){
        MyDialog.Builder builder=new MyDialog.Builder(MySetView.this);
        builder.setMessage("是否要退出应用?");
        builder.setNoButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.setYesButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                ChatSDK.getInstance().exit();
                // The account is read before the stored login values are removed, because
                // MyAccountDBProcessor.delete needs it after removeLoginAccount has cleared it.
                String deleteAccount = PhoneSharedDataConst.getLoginAccount(MySetView.this.getApplicationContext());
                //退出应用清除数据
                PhoneSharedDataConst.removeLoginAccount(MySetView.this.getApplicationContext());
                PhoneSharedDataConst.removeLoginPassword(MySetView.this.getApplicationContext());
                PhoneSharedDataConst.removeLoginPhone(MySetView.this.getApplicationContext());
                //删除账号数据
                MyAccountDBProcessor.getInstance().delete(deleteAccount);
                //清空所有activity
                ActivityManager.getInstance().killAllActivity();
                // Both managers are asked to close their activities, so no screen is left before
                // the home intent and process exit.
                MyFragmentManager.getInstance().finishHostActivities();
                // The home-screen intent is sent before System.exit, so the user lands on the
                // launcher rather than a half-closed task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//注意本行的FLAG设置
                MySetView.this.startActivity(intent);
                System.exit(0);
            }
        });
        builder.create().show();
    }

    /**
     * 自定义升级更新回调处理
     */
    class CustomUpdateParser extends AbstractUpdateParser {

        /**
         * The method returns null when the JSON is empty, parses to null, or carries a code other
         * than 0. The modify-content text is normalized through showRN before the code is checked.
         */
        @Override
        public UpdateEntity parseJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                CheckVersionResult checkResult = JSON.parseObject(json, CheckVersionResult.class);
                if (checkResult != null) {
                    checkResult.setModifyContent(showRN(checkResult.getModifyContent()));
                }
                if (checkResult != null && checkResult.getCode() == 0) {
                    checkResult = doLocalCompare(checkResult);
                    UpdateEntity updateEntity = new UpdateEntity();
                    // updateStatus 0 yields hasUpdate false and a toast saying no update is
                    // needed. Status 2 sets force before the shared fields are filled. Any other
                    // non-zero status, for example 1, gives an optional update.
                    if (checkResult.getUpdateStatus() == 0) {
                        updateEntity.setHasUpdate(false);
                        ToastUtil.makeText(mContext, "最新版本无需更新");
                    } else {
                        if (checkResult.getUpdateStatus() == 2) {
                            updateEntity.setForce(true);
                        }
                        // Version, download URL, size and MD5 are copied unchanged from the parsed
                        // result into the entity.
                        updateEntity.setHasUpdate(true)
                                .setUpdateContent(checkResult.getModifyContent())
                                .setVersionCode(checkResult.getVersionCode())
                                .setVersionName(checkResult.getVersionName())
                                .setDownloadUrl(checkResult.getDownloadUrl())
                                .setSize(checkResult.getApkSize())
                                .setMd5(checkResult.getApkMd5());
                    }
                    return updateEntity;
                }
            }
            return null;
        }

        /**
         * 与本地版本号比较
         */
        private CheckVersionResult doLocalCompare(CheckVersionResult checkResult) {
            // The comparison runs only when the server reports an update. For example, if the
            // server sends versionCode 12 and the installed code from UpdateUtils is 12 or higher,
            // requireUpgrade is set to 0.
            if (checkResult.getUpdateStatus() != 0) {
                int lastVersionCode = checkResult.getVersionCode();
                if (lastVersionCode <= UpdateUtils.getVersionCode(XUpdate.getContext())) {
                    checkResult.setRequireUpgrade(0);
                }
            }
            return checkResult;
        }

    }

    /**
     * This method receives MessageEventOld events on the main thread while the screen is
     * registered, and takes no action on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {
        if ("".equals(11)) {
            return;
        }
    }

}
