/*
 * Splash screen that waits two seconds and then routes the user to a login screen. It marks
 * appHearthCheckFlag as 1 and starts an animation that leaves the layout fully opaque, so the
 * animation works only as a timer. When the animation ends, it loads the last stored account
 * through App.initMyAccount(null). Then, with isVerificationCode true, it opens
 * AccountPasswordLoginView. The other branch logs in with stored credentials and chooses a screen
 * from the result.
 */
package com.dorroza.renvetix;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.AddressListView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.DisplayGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.MyQrcodeView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.NewFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupAdminManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupSetManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainInterfaceMessage.MainInterfaceMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.pushItToSomeone.PhoneInvitedView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchAccountOrPhoneView;
import com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView;
import com.dorroza.renvetix.newMVP.viewImpl.login.PasswordLoginView;
import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.Null;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;

public class AppStartActivityOld extends OldBaseActivity {
    private ConstraintLayout layout = null;

    @Override
    public OldBasePresenter createPresenter() {
        // No presenter is created; all of the screen's logic is in initView.
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_app_start;
    }

    @Override
    public void initView() {

        AndroidLog.info("开始启动聊天软件");
        //设置当前app心跳检测状态标识
        App.appHearthCheckFlag=1;
        layout = findViewById(R.id.activityAppStart);
        // Alpha goes from 1.0 to 1.0, so nothing visibly changes; the 2000 ms duration only delays
        // the end callback that does the routing.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        layout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //todo 初始化myAccountDB数据
                App.getInstance().initMyAccount(null);

                boolean isVerificationCode = true;
                if (isVerificationCode) {
                    startToActivity(AccountPasswordLoginView.class, true);
                } else {
                    String account = PhoneSharedDataConst.getLoginAccount(mContext);
                    String password = PhoneSharedDataConst.getLoginPassword(mContext);
                    String phone = PhoneSharedDataConst.getLoginPhone(mContext);
                    // When no local account row matches the stored account, the stored account,
                    // password and phone are all cleared and treated as missing, so only accounts
                    // present in the local database can auto-login.
                    boolean isHave = MyAccountDBProcessor.getInstance().isHave(account);
                    if (!isHave) {
                        PhoneSharedDataConst.removeLoginAccount(mContext);
                        PhoneSharedDataConst.removeLoginPassword(mContext);
                        PhoneSharedDataConst.removeLoginPhone(mContext);
                        account = null;
                        password = null;
                        phone = null;

                    }

                    // Auto-login is tried only when both the account and the password are valid
                    // strings; otherwise the account-password screen opens.
                    if (Null.isValidString(account) && Null.isValidString(password)) {
                        // Copied into a new local because phone is reassigned above, and the inner
                        // callback can capture only an effectively final variable.
                        String finalPhone = phone;
                        ChatSDK.getInstance().account_login(account, null, password, new IHaveAccountMessageCallback() {
                            @Override
                            public void succeed(String account, String currentTime) {

                                // The result is moved to the UI thread before App state is changed
                                // and an activity is started.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting isLogin here lets App log in again automatically
                                        // after a lost connection.
                                        App.getInstance().isLogin = true;
                                        startToActivity(MainBodyView.class, true);
                                    }
                                });


                            }

                            @Override
                            public void failure(String account, String currentTime) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure, a stored phone number leads to
                                        // PasswordLoginView; otherwise the account-password screen
                                        // opens.
                                        if (Null.isValidString(finalPhone)) {
                                            startToActivity(PasswordLoginView.class, true);
                                        } else {
                                            startToActivity(AccountPasswordLoginView.class, true);
                                        }
                                    }
                                });


                            }
                        });
                    } else {
                        startToActivity(AccountPasswordLoginView.class, true);
                    }
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void goOther(int testNum) {
        // Maps a number to a screen. Case 2 and any unlisted value open nothing.
        switch (testNum) {
            case 1:
                startToActivity(MainInterfaceMessageView.class, true);
                break;
            case 2:
                break;
            case 3:
                startToActivity(ChatMessageView.class, true);
                break;
            case 4:
                startToActivity(AddressListView.class, true);
                break;
            case 5:
                startToActivity(DisplayGroupView.class, true);
                break;
            case 6:
                startToActivity(NewFriendView.class, true);
                break;
            case 7:
                startToActivity(MyQrcodeView.class, true);
                break;
            case 8:
                startToActivity(PhoneInvitedView.class, true);
                break;
            case 9:
                startToActivity(PersonalView.class, true);
                break;
            case 10:
                startToActivity(GroupSetManagerView.class, true);
                break;
            case 11:
                startToActivity(GroupAdminManagerView.class, true);
                break;
            case 12:
                startToActivity(SearchAccountOrPhoneView.class, true);
                break;
            case 13:
                startToActivity(AccountPasswordLoginView.class, true);
                break;
        }
    }
}
