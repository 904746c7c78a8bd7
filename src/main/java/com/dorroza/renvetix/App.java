/*
 * Sets up process-wide state when the app starts. It installs a crash handler that closes every
 * tracked activity and then hands the crash to the handler that was in place before. It also
 * initializes bundled emoji, opens the local SQLite database and hands it to each table processor,
 * configures XUpdate, and then opens the chat TCP connection and registers the server receivers.
 * Group, friend, chat, upload and sync messages are copied into NetReceiveData and passed to one
 * shared NetReceive, while connection status, upload progress and notices go out over EventBus.
 * Activities reach this state through getInstance, isLogin and the account rows loaded by
 * initMyAccount.
 */
package com.dorroza.renvetix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.AssistDataDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.AssistSyncTimeDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestMergeGroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MainInterfaceMessageDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.net.NetSend;
import com.dorroza.renvetix.net.netReceive.NetReceive;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.net.netReceive.upload.UploadEvent;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;
import com.dorroza.renvetix.tools.ToastUtil;
import com.dorroza.renvetix.tools.updateAPK.OKHttpUpdateHttpService;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;
import sdk.INetworkStatus;
import sdk.IUploadProgressCallback;

public class App extends Application {
    /**
     * Application context assigned in onCreate; getContext, getPackageInfo, getAppMetaData and the
     * automatic re-login all read it, so none of them work before onCreate.
     */
    private Context mContext;
    /**
     * Static handle returned by getInstance; it stays null until onCreate runs.
     */
    private static App curSelf = null;


    /**
     * Single sink for every registered receiver below; it is created in initApp before any
     * receiver is registered, so callbacks never find it null.
     */
    private NetReceive mNetReceive = null;
    /**
     * Starts true, so the first successful connection at startup does not log in. A lost
     * connection sets it false, and the next successful status while isLogin is true triggers a
     * re-login that sets it back to true.
     */
    private boolean reconnect = true;
    /**
     * Set by the start activity after a stored-credential login and by the automatic re-login
     * here; the reconnect logic in initApp only re-logs in while this is true.
     */
    public boolean isLogin = false;
    //应用主界面检测标志
    public static int appHearthCheckFlag = -1;

    /**
     * 缓存默认的系统未捕获异常处理器
     */
    private Thread.UncaughtExceptionHandler defaultSystemUncaughtExceptionHandler = null;

    /**
     * 自定义的异常处理器，只是为了在真正崩溃前完成一些操作，除此之外，
     * 该处理器里不建议做任何事情（避免因事情处理不当导致应用无法退出的问题）
     */
    private Thread.UncaughtExceptionHandler rainbowChatUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Only logs when a throwable is present; the activity cleanup and delegation below run
            // either way.
            if (e != null) {
                Log.e("崩溃异常", e.getMessage(), e);
            }
            // Closes every activity tracked by ActivityManager before the crash is passed on, so
            // no screen is left behind.
            ActivityManager.getInstance().killAllActivity();
            // Delegates to the handler captured in onCreate, so the platform's normal crash
            // handling still runs after the cleanup.
            defaultSystemUncaughtExceptionHandler.uncaughtException(t, e);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Assigned first so that anything reached during the rest of onCreate can already call
        // getInstance.
        curSelf = this;
        mContext = getApplicationContext();
        // Captured before the next line replaces it; the custom handler depends on this reference
        // to delegate.
        defaultSystemUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置自定义的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(rainbowChatUncaughtExceptionHandler);

        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        // With replace-all on, EmojiCompat draws every emoji from the bundled font instead of only
        // those the device cannot render.
        config.setReplaceAll(true);
        EmojiCompat.init(config);

        //初始化当前应用数据库
        initCurAppDB(this);
        // Must run after mContext is set, because the update parameters call getVersionName, which
        // reads package info through getContext.
        updateAPK();
        // Runs last, after the database is ready, because the receivers it registers feed data
        // that is handled through NetReceive.
        initApp();
    }

    /**
     * Posted as a sticky event, so a subscriber that registers later still receives the most
     * recent "networkStatus" result, here Yes.
     */
    public void connectionIsSuccessful() {
        BusEventMessage busEventMessage = new BusEventMessage();
        busEventMessage.setResult(MessageEventOld.Yes);
        busEventMessage.setRefreshFlag("networkStatus");
        busEventMessage.setData("服务器连接成功");
        EventBus.getDefault().postSticky(busEventMessage);
    }

    /**
     * Counterpart of connectionIsSuccessful: same sticky "networkStatus" flag, with result No and
     * a failure text.
     */
    public void connectionFails() {
        BusEventMessage busEventMessage = new BusEventMessage();
        busEventMessage.setResult(MessageEventOld.No);
        busEventMessage.setRefreshFlag("networkStatus");
        busEventMessage.setData("服务器连接失败！");
        EventBus.getDefault().postSticky(busEventMessage);
    }

    private void initApp() {
        mNetReceive = new NetReceive();
        // Connects to the host and port from APPNetConfig; the three numeric arguments are passed
        // to ChatSDK unchanged.
        ChatSDK.getInstance().initTCP(APPNetConfig.IP, APPNetConfig.Port, 300, 10, 500);
        ChatSDK.getInstance().setNetworkStatus(new INetworkStatus() {
            @Override
            public void status(boolean isSuccess) {
                if (isSuccess) {

                    // Trace: startup connect leaves reconnect true, so no login happens. A drop
                    // sets it false. The next success with isLogin true logs in with the stored
                    // account and stored password. The failure callback leaves reconnect false, so
                    // every later successful status tries again.
                    if (!reconnect && isLogin) {
                        String account = PhoneSharedDataConst.getLoginAccount(mContext);
                        String passwordCipher = PhoneSharedDataConst.getLoginPassword(mContext);
                        ChatSDK.getInstance().account_login(account, null, passwordCipher, new IHaveAccountMessageCallback() {
                            @Override
                            public void succeed(String account, String currentTime) {
                                // Restoring reconnect stops further successful status reports from
                                // logging in again until the next drop.
                                reconnect = true;
                                isLogin = true;
                            }

                            @Override
                            public void failure(String account, String currentTime) {

                            }
                        });
                    }
                    System.out.println("服务器连接成功+++++++");
                    // The status event is posted on every successful report, whether or not a
                    // re-login was started.
                    App.this.connectionIsSuccessful();


                } else {
                    // Marks the drop so the next successful status knows a re-login may be needed.
                    reconnect = false;
                    System.out.println("服务器失去连接------");
                    App.this.connectionFails();


                }
            }
        });

        //群相关操作返回
        SDK.getInstance().registerReceive("SystemSend_GroupHandler", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {
                // Only this receiver guards the copy; an exception is printed and that message is
                // dropped rather than reaching NetReceive.
                try {
                    // Each receiver copies action, order and data unchanged, so NetReceive tells
                    // the message kinds apart by action and order, not by which channel delivered
                    // them.
                    NetReceiveData netReceiveData = new NetReceiveData();
                    netReceiveData.setAction(messageBody.getAction());
                    netReceiveData.setOrder(messageBody.getOrder());
                    netReceiveData.setData(messageBody.getData());
                    mNetReceive.putData(netReceiveData);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
            }
        });

        //好友相关操作返回
        SDK.getInstance().registerReceive("SystemSend_FriendHandler", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {
                // Friend operation results take the same path into NetReceive as group results,
                // but without the exception guard.
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);

            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
            }
        });

        //信息发送封装回执标识
        SDK.getInstance().registerReceive("SystemSend_FriendMessage", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {
                // Send receipts for friend messages are forwarded to NetReceive unchanged.
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);
            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
            }
        });

        //群聊信息接收标识
        SDK.getInstance().registerReceive(Const.SystemSend_GroupMessage, new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);
            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
            }
        });

        //发送上传文件标识
        SDK.getInstance().registerReceive("systemsendmessage_uploadfile", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {

                // A successful upload reply is forwarded to NetReceive.
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);

            }


            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
                // Upload failures are forwarded the same way as successes, so NetReceive has to
                // read the outcome from the message's own action, order and data.
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);

            }
        });

        ChatSDK.getInstance().setUploadProgressCallback(new IUploadProgressCallback() {
            @Override
            public void progress(String md5Key, int allLength, int curSendLength) {
                // No progress event is posted when the total length is below 3.
                if (allLength >= 3) {
                    //检测数据构建缓存是否存在 存在获取相关消息文件qos
                    NetSend.SendCacheValue sendCacheValue = NetSend.sendCache.get(md5Key);
                    if (sendCacheValue != null) {
                        MessageEventOld messageEvent = new MessageEventOld();
                        messageEvent.setRefreshFlag("UploadFileFlag");
                        UploadEvent uploadEvent = new UploadEvent();
                        uploadEvent.setQos(sendCacheValue.qos);
                        // The percentage comes from AndroidTools.getPercentage; the cast to int
                        // truncates any fraction.
                        uploadEvent.setProgress((int) AndroidTools.getPercentage(allLength, curSendLength));
                        messageEvent.setData(JSON.toJSONString(uploadEvent));
                        // Posted as a plain event, not a sticky one, so only current subscribers
                        // see the progress.
                        EventBus.getDefault().post(messageEvent);
                    }

                }

            }
        });

        //紧急通知
        SDK.getInstance().registerReceive("SystemNoticeFlag", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {

                // A notice with Action_Notice and order 1 makes the SDK exit first; every notice,
                // including that one, is still posted afterwards.
                if (messageBody.getAction() == CMD.Action_Notice && messageBody.getOrder() == 1) {
                    ChatSDK.getInstance().exit();
                }
                MessageEventOld messageEvent = new MessageEventOld();
                messageEvent.setRefreshFlag("SystemNoticeFlag");
                messageEvent.setData(messageBody.getData());
                EventBus.getDefault().post(messageEvent);

            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {

            }
        });

        //同步接收回执
        SDK.getInstance().registerReceive("SystemSyncDataFlag", new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody messageBody) {
                // Sync receipts go to NetReceive like the other data channels.
                NetReceiveData netReceiveData = new NetReceiveData();
                netReceiveData.setAction(messageBody.getAction());
                netReceiveData.setOrder(messageBody.getOrder());
                netReceiveData.setData(messageBody.getData());
                mNetReceive.putData(netReceiveData);
            }

            @Override
            public void failure(MessageBodyPB.MessageBody messageBody) {
                }
        });
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode() {
        // Reads versionCode from this package's own info through getPackageInfo.
        return getPackageInfo().versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用版本名称
     */
    public String getVersionName() {

        return getPackageInfo().versionName;
    }

    /**
     * 获取包参数
     */
    private PackageInfo getPackageInfo() {
        // Goes through getContext, so it depends on mContext having been set in onCreate.
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup throws NameNotFoundException; the exception is only
        // printed.
        return packageInfo;
    }

    /*** 获取 application节点下的自定义的meta属性值
     * @param key   meta的属性名
     */
    public String getAppMetaData(String key) {
        // The empty string is returned when the lookup throws or when the key is absent.
        String resultData = "";
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The two-argument getString returns resultData, still empty here, when the key is
            // missing.
            resultData = applicationInfo.metaData.getString(key, resultData);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    public static App getInstance() {
        return curSelf;
    }


    /**
     * 当前APP数据库
     */
    private SQDataBase curAppDB = null;


    /**
     * 当前应用数据表
     */
    private MyAccountDB myAccountDB = null;
    private AssistSyncTimeDB myAssistSyncTimeDB = null;


    /**
     * 初始化当前应用数据库
     */
    private void initCurAppDB(Context mContext) {

        // The schema version is passed to SQDataBase together with the database file name.
        int version = 51;
        //初始化当前应用数据库
        curAppDB = new SQDataBase(mContext, "maoyulocaldb.db", version);
        // The database is opened before any processor receives it.
        curAppDB.openDB();
        //初始化表中的数据
        MyAccountDBProcessor.getInstance().initData(curAppDB);

        FriendDBProcessor.getInstance().initData(curAppDB);
        FriendChatDBProcessor.getInstance().initData(curAppDB);
        GroupDBProcessor.getInstance().initData(curAppDB);
        GroupChatDBProcessor.getInstance().initData(curAppDB);
        GroupMemberDBProcessor.getInstance().initData(curAppDB);
        AssistDataDBProcessor.getInstance().initData(curAppDB);
        AssistSyncTimeDBProcessor.getInstance().initData(curAppDB);
        ImageFaceDBProcessor.getInstance().initData(curAppDB);
        MainInterfaceMessageDBProcessor.getInstance().initData(curAppDB);
        RequestAddFriendDBProcessor.getInstance().initData(curAppDB);
        GroupRequestIntoDBProcessor.getInstance().initData(curAppDB);
        GroupRequestMergeGroupDBProcessor.getInstance().initData(curAppDB);
    }

    public MyAccountDB getMyAccountDB() {
        // Null until initMyAccount finds a matching account row.
        return myAccountDB;
    }

    public AssistSyncTimeDB getMyAssistSyncTimeDB() {
        return myAssistSyncTimeDB;
    }

    public String myAccount() {
        // Returns null until initMyAccount has loaded an account row.
        if (myAccountDB != null) {
            return myAccountDB.getAccount();
        }
        return null;
    }

    /**
     * 初始化当前应用账号信息
     */
    public void initMyAccount(String hopeAccount) {
        // With no explicit account, it uses the last login account saved in shared preferences.
        if (hopeAccount == null) {
            String curLoginAccount = PhoneSharedDataConst.getLoginAccount(mContext);
            myAccountDB = MyAccountDBProcessor.getInstance().select(curLoginAccount);

        } else {
            myAccountDB = MyAccountDBProcessor.getInstance().select(hopeAccount);

        }

        // The sync-time row is looked up only when an account row was found; otherwise
        // myAssistSyncTimeDB keeps whatever value it had before.
        if (myAccountDB != null) {
            myAssistSyncTimeDB = AssistSyncTimeDBProcessor.getInstance().select(myAccountDB.getAccount());
        }
    }

    /**
     * 初始化版本更新配置
     */
    private void updateAPK() {
        // Update checks run only on Wi-Fi and use GET requests, with automatic mode off. The
        // current version name is sent as a common parameter and the OKHttp service performs the
        // requests.
        XUpdate.get()
                .debug(true)
                .isWifiOnly(true)               	// 默认设置只在wifi下检查版本更新
                .isGet(true)                   	 	// 默认设置使用get请求检查版本
                .isAutoMode(false)               	// 默认设置非自动模式，可根据具体使用配置
                .param("versionName",getVersionName())          	// 设置默认公共请求参数
                .setOnUpdateFailureListener(new OnUpdateFailureListener(){
                    @Override
                    public void onFailure(UpdateError error){
                        // Every update failure except code 2004 is shown as a toast.
                        if (error.getCode() != 2004){
                            ToastUtil.makeText(mContext,error.toString());
                        }                    }
                })
                .supportSilentInstall(true)
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           	// 这个必须设置！实现网络请求功能。
                .init(this);             	// 这个必须初始化
    }

}
