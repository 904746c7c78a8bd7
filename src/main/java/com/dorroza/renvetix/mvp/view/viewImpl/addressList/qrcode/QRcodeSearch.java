/*
 * Turns a decoded QR code, taken from a scan-result Intent or from an image file, into either a
 * personal-account or a group lookup through ChatSDK, started from an AsyncTask. Outcomes are
 * never returned to the caller; they are posted as MessageEventOld objects on the default
 * EventBus, tagged with a refresh-flag string that tells success from error. The go…SearchResult
 * methods open the matching result screen. The shared static flags keep each result screen from
 * opening twice: a go… call sets its flag, and only the next successful search clears it.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.friend.ResponseFriendDP;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchPersonalResultView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchGroup.SearchGroupResultView;
import com.dorroza.renvetix.tools.RenveTixQRcode;
import com.dorroza.renvetix.tools.PathUtil;
import com.dorroza.renvetix.tools.ToastUtil;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * 二维码处理类
 *
 */
public final class QRcodeSearch {
    //通过二维码扫码是否进入群搜索
    public static boolean goGroupFlag = false;
    //通过二维码扫码是否进入个人搜索
    public static boolean goFriendFlag = false;

    /**
     * 处理二维码扫描结果
     *
     * @param data
     * @param activity
     */
    public static final void handleScanResult(Intent data,Activity activity) {
        // A null Intent, or one without extras, ends here with no toast.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 = 解析成功, 2 = 解析失败
            if (bundle.getInt("result_type") == 1) {
                // Only result_type 1 and 2 are handled; any other value, including a missing key
                // read as 0, returns silently.
                String result = bundle.getString("result_data");
                //判断二维码类型是否为有效的猫语二维码
                boolean personalFlag = RenveTixQRcode.isPersonalQRcode(result);
                // Personal is tested before group, so a string both predicates accept is always
                // searched as a friend.
                if (personalFlag) {
                    //若是个人二维码，执行个人搜索
                    String account = RenveTixQRcode.getAccountByQRcode(result);
                    // The same getAccountByQRcode call extracts the account for both QR types;
                    // only the search that follows differs.
                    searchFriend(account);
                    return;
                }
                boolean groupFlag = RenveTixQRcode.isGroupQRcode(result);
                if (groupFlag) {
                    //若是群二维码，执行查群
                    String account = RenveTixQRcode.getAccountByQRcode(result);
                    searchGroup(account);
                    return;
                }
                // Reached only when neither predicate matched, so a decoded but foreign code is
                // reported as the wrong kind rather than as a failure.
                ToastUtil.makeText(App.getInstance().getContext(), "请使用正确的猫语二维码");
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtil.makeText(App.getInstance().getContext(), "解析二维码失败");
            }
        }
    }

    /**
     * 获取指定路径下二维码图片的结果
     *
     * @param activity
     * @param uri      图片路径
     */
    public static final void getAnalyzeQRCodeResult(Activity activity,Uri uri) {
        // The URI is first resolved to a file path, and then the success callback repeats
        // handleScanResult's dispatch: personal, then group, then a wrong-code toast.
        XQRCode.analyzeQRCode(PathUtil.getFilePathByUri(activity, uri), new QRCodeAnalyzeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                //判断二维码类型是否为有效的猫语二维码
                boolean personalFlag = RenveTixQRcode.isPersonalQRcode(result);
                if (personalFlag) {
                    //若是个人二维码，执行个人搜索
                    String account = RenveTixQRcode.getAccountByQRcode(result);
                    searchFriend(account);
                    return;
                }
                boolean groupFlag = RenveTixQRcode.isGroupQRcode(result);
                if (groupFlag) {
                    //若是群二维码，执行查群
                    String account = RenveTixQRcode.getAccountByQRcode(result);
                    searchGroup(account);
                    return;
                }
                ToastUtil.makeText(App.getInstance().getContext(), "请使用正确的猫语二维码");
            }

            @Override
            public void onAnalyzeFailed() {
                // Unlike the success path, which toasts with the application context, a failed
                // decode toasts with the passed activity.
                ToastUtil.makeText(activity,"解析失败");
            }
        });
    }

    /**
     * 搜索指定群账号
     * @param groupAccount
     */
    public static void searchGroup(String groupAccount) {
        // doInBackground only issues the SDK request and returns null at once, so the task ends
        // before any answer arrives; results come only through the IMessageCallback.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ChatSDK.getInstance().group_searchGroup(App.getInstance().myAccount(), groupAccount, new IMessageCallback() {
                    @Override
                    public void succeed(String name) {
                        // Clearing goGroupFlag here re-arms goGroupSearchResult, so a fresh
                        // successful search can open the result screen again.
                        goGroupFlag = false;
                        SearchGroupResult searchGroupResult = new SearchGroupResult();
                        searchGroupResult.setGroupAccount(groupAccount);
                        searchGroupResult.setGroupName(name);
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchGroupSuccessData");
                        // The event data is JSON built from the searched account plus the name the
                        // SDK returned, not the SDK's raw string.
                        mEvent.setData(JSON.toJSONString(searchGroupResult));
                        EventBus.getDefault().post(mEvent);
                    }

                    @Override
                    public void failure(String data) {
                        // Failure leaves goGroupFlag untouched and forwards the SDK's data string
                        // unchanged.
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchGroupErrorData");
                        mEvent.setData(data);
                        EventBus.getDefault().post(mEvent);
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * 搜索群跳转
     * @param groupAccount 群账号
     * @param groupName 群名称
     * @param activity
     */
    public static void goGroupSearchResult(String groupAccount,String groupName,Activity activity){
        // While goGroupFlag is true, repeat calls are ignored. For example, if two calls arrive
        // after one success, the first opens the screen and the second returns here until
        // searchGroup succeeds again.
        if (goGroupFlag) {
            return;
        }
        goGroupFlag = true;
        Bundle b = new Bundle();
        // These extra keys are what the result screen receives; renaming one on either side breaks
        // the hand-off.
        b.putString("GroupAccountFlag", groupAccount);
        b.putString("GroupNameFlag", groupName);
        Intent intent = new Intent(activity, SearchGroupResultView.class);
        // NEW_TASK is set on the Intent before starting it from the passed activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    //搜索朋友
    public static void searchFriend(String friendAccount) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Unlike the group search, the SDK's success string is posted as-is, without
                // building a result object.
                ChatSDK.getInstance().friend_searchFriendByAccount(App.getInstance().myAccount(), friendAccount, new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        // Resets goFriendFlag so that goFriendSearchResult can open the personal
                        // result screen once more.
                        goFriendFlag = false;
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchFriendSuccessData");
                        mEvent.setData(data);
                        EventBus.getDefault().post(mEvent);
                    }

                    @Override
                    public void failure(String data) {
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchFriendErrorData");
                        mEvent.setData(data);
                        EventBus.getDefault().post(mEvent);
                    }
                });
                return null;
            }
        }.execute();
    }


    //根据手机号搜索朋友
    public static void searchFriendByPhone(String phone) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Phone search posts the same refresh flags as account search, so a subscriber
                // cannot tell which lookup produced an event.
                ChatSDK.getInstance().friend_searchFriendByPhone(App.getInstance().myAccount(), phone, new IMessageCallback() {
                    @Override
                    public void succeed(String data) {
                        // Also clears goFriendFlag, so a phone search re-arms the same guard as an
                        // account search.
                        goFriendFlag = false;
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchFriendSuccessData");
                        mEvent.setData(data);
                        EventBus.getDefault().post(mEvent);
                    }

                    @Override
                    public void failure(String data) {
                        MessageEventOld mEvent = new MessageEventOld();
                        mEvent.setRefreshFlag("SearchFriendErrorData");
                        mEvent.setData(data);
                        EventBus.getDefault().post(mEvent);
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * 搜索好友跳转
     * @param data 好友数据
     * @param activity
     */
    public static void goFriendSearchResult(ResponseFriendDP data,Activity activity){
        // Same one-shot guard as the group path, but keyed on goFriendFlag.
        if (goFriendFlag) {
            return;
        }
        goFriendFlag = true;
        Bundle b = new Bundle();
        // Account, nickname and sex are copied into extras; the key "SexFlg" must be read back
        // spelled exactly so.
        b.putString("AccountFlag", data.getAccount());
        b.putString("NameFlag", data.getNickname());
        b.putInt("SexFlg", data.getSex());
        Intent intent = new Intent(activity, SearchPersonalResultView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
