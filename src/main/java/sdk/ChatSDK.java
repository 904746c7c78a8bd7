/*
 * Acts as the single entry point of the chat client. One lazily created shared instance holds the
 * account, friend, group, personal-data, upload and sync handlers, and forwards each public call
 * to one of them. initTCP must run first: it starts the connection through SDK and installs a
 * listener that keeps isConnectToServer and isLoginInServer current and passes each change to the
 * INetworkStatus given to setNetworkStatus. Each account_, group_, friend_, personalData_, sync_
 * and uploadFile method checks the connection flag first and, when it is down, reports failure
 * through its callback instead of forwarding. exit ends the session once, stopping the upload
 * thread pool and closing TCP, and a later initTCP opens a new session.
 */
package sdk;

import com.renvetix.Const.Const;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.INetworkCase;

import java.util.Date;
import java.util.List;

import sdk.uploadFile.UploadFileQueue;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain an instance, and
 * every caller shares its flags and handlers.
 */
public final class ChatSDK {

    // 用户对象
    private Account mAccount = null;
    //好友对象
    private Friend mFriend = null;
    //群组对象
    private Group mGroup = null;
    // 个人数据
    private PersonalData mPersonalData = null;
    // 上传图片 / 或文件
    private UploadFile mUploadFile = null;
    // 同步数据
    private SyncData mSyncData = null;
    // 程序是否正在退出
    public static boolean exitFlag = false;
    // 上传文件时，默认最大文件分割大小（1M）
    public static int uploadFileBuffSize = Const.UploadFileBuffSize;
    // 是否登录到服务器
    protected volatile boolean isLoginInServer = false;
    // 是否已经连接到服务器
    protected volatile boolean isConnectToServer = false;
    // 接收网络状态接口
    protected INetworkStatus mNetworkStatus = null;

    // 设置上传文件时，分割的文件大小（最大1M）
    public void setUploadFileBuffSize(int buffSize) {

        // Clamps the chunk size to Const.UploadFileBuffSize. With a cap C, asking for C + 1 stores
        // C, and asking for C / 2 stores C / 2. Any smaller value, zero or negative included, is
        // stored as given. The field is static, so the new size applies to every later upload in
        // the process.
        if (buffSize >= Const.UploadFileBuffSize) {

            ChatSDK.uploadFileBuffSize = Const.UploadFileBuffSize;

        } else {

            ChatSDK.uploadFileBuffSize = buffSize;
        }
    }

    // 私有化构造方法
    private ChatSDK() {
        // 初始化 个人对象
        mAccount = new Account(ChatSDK.this);
        // 初始化 好友对象
        mFriend = new Friend();
        // 初始化 群组对象
        mGroup = new Group();
        // 初始化 个人数据 对象
        mPersonalData = new PersonalData();
        // 上传图片 / 或文件
        mUploadFile = new UploadFile();
        // 同步数据
        mSyncData = new SyncData();
        // 上传文件队列
        uploadFileQueue = new UploadFileQueue();
    }

    /**
     * Reads the volatile flag, so a change made on the network listener's thread is visible here.
     * This class clears it on disconnect and on exit but never sets it true; setting it true is
     * left to other code that can reach the protected field, such as Account, which receives this
     * instance.
     */
    public boolean loginInServer() {
        return this.isLoginInServer;
    }

    /**
     * Mirrors the last status reported through the listener installed in initTCP. It is false
     * before initTCP and after exit.
     */
    public boolean connectToServer() {
        return this.isConnectToServer;
    }
    // 反序列化此类即可返回此类的单例对象
    private Object readResolve() {

        // Returns the holder's shared instance, so Java serialization resolves any copy read back
        // to that single object.
        return CreateService.service;
    }

    // 懒加载方式返回此类单例对象
    public static final ChatSDK getInstance() {

        // Touching CreateService starts its class initialization on the first call only. The JVM
        // runs that step once under its class-init lock, so concurrent first calls all get the
        // same instance without explicit synchronization.
        return CreateService.service;
    }

    // 实例化外部类的过程
    private static class CreateService {

        /**
         * Built while CreateService initializes, so the constructor, and with it every handler and
         * the upload queue, runs at the first getInstance call rather than when ChatSDK loads.
         */
        private final static ChatSDK service = new ChatSDK();
    }
    // 返回SDK版本
    public String getVersion() {

        return "V0.0.2";
    }

    // 初始化HTTP
    public void initHTTP(String url) {


    }

    // 从服务器获取配置信息
    public String getConfig(String url) {

        // Skips the TCP connection check, since this request goes through SDK's HTTP GET, and
        // returns whatever httpGet returns.
        return SDK.getInstance().httpGet(url);
    }

    // 初始化TCP
    public void initTCP(String ip, int port, int automaticReconnectNumber, int heartbeatTime,int automaticReconnectTime) {

        // Resetting the static flag opens a new session, so a later exit call acts again.
        ChatSDK.exitFlag = false;

        // Passes the reconnect count, heartbeat time and reconnect interval to the TCP layer
        // unchanged.
        SDK.getInstance().initTCP(ip, port, automaticReconnectNumber, heartbeatTime, automaticReconnectTime);


        // Each call installs a fresh listener. The anonymous class captures ChatSDK.this, so
        // status events update the singleton's flags.
        SDK.getInstance().setNetworkCase(new INetworkCase() {

            @Override
            public void connect(boolean statusFlag) {

                // The connection flag is stored before the app is notified, so checkConnectStatus
                // already sees the new state when INetworkStatus runs.
                ChatSDK.this.isConnectToServer = statusFlag;

                // Losing the connection also clears the login flag, so loginInServer reports false
                // from then on. A reconnect (true) leaves the login flag as it was.
                if (statusFlag == false) {

                    ChatSDK.this.isLoginInServer = false;
                }

                // The field is read at each event, so it can be null when setNetworkStatus was
                // never called; the status is then only stored.
                if (ChatSDK.this.mNetworkStatus != null) {

                    mNetworkStatus.status(statusFlag);
                }
            }
        });
    }

    // 设置网络状态接口
    public void setNetworkStatus(INetworkStatus networkStatus) {

        // Can be called before or after initTCP, because the listener reads this field at each
        // event and the latest INetworkStatus gets the next update.
        this.mNetworkStatus = networkStatus;
    }

    // 传递上传返回回调接口
    public void setUploadProgressCallback(IUploadProgressCallback uploadProgressCallback) {

        // Forwards to the queue built in the constructor. The field's null initializer at the
        // bottom of the class runs before the constructor body, so the constructor's assignment is
        // the one that remains.
        uploadFileQueue.setUploadProgressCallback(uploadProgressCallback);
    }

    // 退出程序
    public void exit() {

       // Acts once per session, connected or not: while the connection is down or reconnecting,
       // TCP still has to be closed to stop the reconnect attempts.
       if(!ChatSDK.exitFlag)
       {
           // Both flags are cleared before the pool and the socket are shut down, so request
           // methods called in the meantime fail at the connection guard. The static
           // UploadFileQueue.executorService is shut down with shutdownNow, which interrupts
           // uploads that are still running.
           this.isConnectToServer = false;

           this.isLoginInServer = false;

           ChatSDK.exitFlag = true;

           // 关闭线程池
           UploadFileQueue.executorService.shutdownNow();

           // 关闭TCP
           SDK.getInstance().closeTCP();
       }
    }

    /**
     * Guard used by the request methods that take an IMessageCallback. It returns true when
     * connected. Otherwise it passes "没有连接到服务器" (not connected to the server) to the callback and
     * returns false; with a null callback the call simply ends with no report. Only the connection
     * is checked, not the login.
     */
    private boolean checkConnectStatus(IMessageCallback callback)
    {
        if(!this.isConnectToServer)
        {
            if(callback != null)
            {
                callback.failure("没有连接到服务器");
            }

            return false;
        }

        return true;
    }

    /**
     * Same guard for IHaveAccountMessageCallback. The failure passes null as the account because
     * no request was made.
     */
    private boolean checkConnectStatusWithAccount(IHaveAccountMessageCallback callback)
    {
        if(!this.isConnectToServer)
        {
            if(callback != null)
            {
                callback.failure(null,"没有连接到服务器");
            }

            return false;
        }

        return true;
    }

    //**************************************** user API ****************************************
    // 登录
    public void account_login(String account, String phone, String password, final IHaveAccountMessageCallback callback) {

        // Uses the account-aware guard so the failure matches the callback's two-argument form.
        // Account is reached only when connected.
        boolean rtn = checkConnectStatusWithAccount(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.login(account, phone, password, callback);
    }

    // 注册之获取验证码
    public void account_registrationCode(String phone, final IMessageCallback callback) {

        // Every wrapper below follows this pattern: guard, return on false, then forward all
        // arguments unchanged to the matching handler method.
        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.registrationCode(phone, callback);
    }

    //注册之验证短信验证码
    public void account_registration(String phone, String code, final IHaveAccountMessageCallback callback) {

        // Registration verification, like login and reset verification, uses the account-aware
        // guard to match its callback type.
        boolean rtn = checkConnectStatusWithAccount(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.registration(phone, code, callback);
    }

    // 修改密码之获取验证码
    public void account_getResetPasswordCode(String phone,final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.getResetPasswordCode(phone, callback);
    }

    // 修改密码之验证短信验证码
    public void account_resetPasswordVerify(String phone, String code, final IHaveAccountMessageCallback callback) {

        boolean rtn = checkConnectStatusWithAccount(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.resetPasswordVerify(phone, code, callback);
    }

    // 注册之设置昵称 / 修改密码之修改密码
    public void account_setNicknameAndPassword(String accountID, String code, String nickname, String password, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.setNicknameAndPassword(accountID, code, nickname, password, callback);
    }

    // 以且仅以ID查询用户信息
    public void account_getAccountInfo(String account, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mAccount.getAccountInfo(account, callback);
    }

    //**************************************** upload file API ****************************************
    // 上传文件
    public void uploadFile(String account, String receiveAccount, int requestType, String filePath, String fileMD5, String describe, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // The shared upload queue is passed along, so any progress callback set through
        // setUploadProgressCallback applies to this upload. Arguments go in UploadFile's order,
        // with filePath ahead of requestType, unlike this method's own parameter list.
        mUploadFile.uploadFile(account, receiveAccount, filePath, requestType, fileMD5, describe, uploadFileQueue, callback);
    }

    //**************************************** group manage API ****************************************
    // 创建群组
    public void group_create(String account, List<String> members, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // members is passed as given; this layer does no null or empty check.
        mGroup.createGroup(account, members, callback);
    }

    // 添加群成员
    public void group_addMembers(String account, String groupID, List<String> members, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.addMembers(account, groupID, members, callback);
    }

    // 删除群成员
    public void group_removeMembers(String account, String groupID, List<String> members, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.removeMembers(account, groupID, members, callback);
    }

    // 更改群名称
    public void group_updateGroupName(String account, String groupID, String groupName, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.updateGroupName(account, groupID, groupName, callback);
    }

    // 发送群公告
    public void group_addNotice(String account, String groupID, String notice, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.addNotice(account, groupID, notice, callback);
    }

    // 全员禁言
    public void group_allBanned(String account, String groupID, int bool, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // bool is an int passed through unchanged, with no range check at this layer; the same
        // holds for the other int switches below.
        mGroup.allBanned(account, groupID, bool, callback);
    }

    //设置禁止添加好友
    public void group_donotAddFriends(String account, String groupID, int bool, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.donotAddFriends(account, groupID, bool, callback);
    }

    //管理员选择群成员邀请方式
    public void group_invitationWay(String account, String groupID, int bool, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.invitationWay(account, groupID, bool, callback);
    }

    //开户阅后即焚
    public void group_burnAfterReading(String account, String groupID, int bool, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.burnAfterReading(account, groupID, bool, callback);
    }

    //开户截屏通知
    public void group_screenshotsToInform(String account, String groupID, int bool, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.screenshotsToInform(account, groupID, bool, callback);
    }

    //修改群昵称（群成员设置群昵称）
    public void group_updateMyNickname(String account, String groupID, String newNickname, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.updateMyNickname(account, groupID, newNickname, callback);
    }

    //设置群管理员
    public void group_addManage(String account, String groupID, List<String> manage, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.addManage(account, groupID, manage, callback);
    }

    //撤销群管理员
    public void group_removeManage(String account, String groupID, List<String> manage, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.removeManage(account, groupID, manage, callback);
    }

    //单个禁言
    public void group_bannedIndividuals(String account, String groupID, String bannedAccount, long time, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // time is a long passed on without unit conversion or range check.
        mGroup.bannedIndividuals(account, groupID, bannedAccount, time, callback);
    }

    //群主转让给新群主
    public void group_newBoss(String oldBossID, String newBossID, String groupID, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.newBoss(oldBossID, newBossID, groupID, callback);
    }

    //退群
    public void group_exitGroup(String account, String groupID, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.exitGroup(account, groupID, callback);
    }

    //解散群
    public void group_deleteGroup(String account, String groupID, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.deleteGroup(account, groupID, callback);
    }

    //申请进群
    public void group_applyForIntoGroup(String account, String groupID, String describe, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.applyForIntoGroup(account, groupID, describe, callback);
    }

    //搜索群组
    public void group_searchGroup(String account, String groupID, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mGroup.searchGroup(account, groupID, callback);
    }

    //发送群组文本消息
    public void group_sendMessage(String account, String groupID, String message, final IMessageCallback callback, final ITCPSendStatusCallback sendStatusCallback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // Both callbacks go to Group. When disconnected, the guard reports only to callback, so
        // sendStatusCallback receives nothing.
        mGroup.sendMessage(account, groupID, message, callback, sendStatusCallback);
    }

    //**************************************** friend API ****************************************

    // 搜索好友--- 根据用户账号
    public void friend_searchFriendByAccount(String account, String friendAccount, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.searchFriendByAccount(account, friendAccount, callback);
    }

    // 搜索好友--- 根据用户手机号
    public void friend_searchFriendByPhone(String account, String friendPhone, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.searchFriendByPhone(account, friendPhone, callback);
    }

    // 申请加为好友
    public void friend_applyToBeAFriend(String account, String friendAccount, String describe, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.applyToBeAFriend(account, friendAccount, describe, callback);
    }

    // 同意加好友 ---- 对方发送方  / 我同意加  （即被扫）
    public void friend_addFriend(String account, String friendAccount, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.addFriend(account, friendAccount, callback);
    }

    // 删除好友
    public void friend_removeFriend(String account, String friendAccount, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.removeFriend(account, friendAccount, callback);
    }

    // 给好友设置备注 / 别名
    public void friend_updateRemark(String account, String friendAccount, String remark, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mFriend.updateRemark(account, friendAccount, remark, callback);
    }

    //发送文本
    public void friend_sendTextMessage(String account, String friendAccount, String text, final IMessageCallback callback, final ITCPSendStatusCallback sendStatusCallback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // As with group messages, a disconnected call reports only to callback and never to
        // sendStatusCallback.
        mFriend.sendTextMessage(account, friendAccount, text, callback, sendStatusCallback);
    }

    //**************************************** personalData API ****************************************
    // 修改昵称
    public void personalData_updateNickname(String account, String nickname, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mPersonalData.updateNickname(account, nickname, callback);
    }

    // 修改性别
    public void personalData_updateSex(String account, int sex, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mPersonalData.updateSex(account, sex, callback);
    }

    // 修改手机号
    public void personalData_updatePhone(String account, String newPhone, String SMSCode, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mPersonalData.updatePhone(account, newPhone, SMSCode, callback);
    }

    //**************************************** sync API ****************************************
    // 同步自己的数据
    public void sync_syncMyData(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        // date is handed on as given, and a null date is not rejected here; the same holds for
        // each sync method below.
        mSyncData.syncMyData(account, date, callback);
    }

    // 同步好友列表
    public void sync_syncFriendList(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mSyncData.syncFriendList(account, date, callback);
    }

    // 同步申请加我为好友的列表
    public void sync_syncRequestAddMe(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mSyncData.syncRequestAddMe(account, date, callback);
    }

    // 同步群
    public void sync_syncGroup(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mSyncData.syncGroup(account, date, callback);
    }

    // 同步群成员
    public void sync_syncGroupMember(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mSyncData.syncGroupMember(account, date, callback);
    }

    // 同步申请进群的列表
    public void sync_syncIntoGroupRequest(String account, Date date, final IMessageCallback callback) {

        boolean rtn = checkConnectStatus(callback);

        if(!rtn)
        {
            return;
        }

        mSyncData.syncIntoGroupRequest(account, date, callback);
    }

    // --------------------------------------------------------------------------------
    // 上传文件队列
    private UploadFileQueue uploadFileQueue = null;
}
