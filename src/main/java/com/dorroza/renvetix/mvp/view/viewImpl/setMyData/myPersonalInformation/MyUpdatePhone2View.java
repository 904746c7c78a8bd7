/*
 * Second step of changing the phone number: the user enters a new number, requests a verification
 * code, then submits both. Tapping get-code validates the number and asks ChatSDK to send a code
 * behind a loading dialog. When the server confirms, it starts a five-minute countdown that blocks
 * repeat requests through isBeginCountdown and the view's clickability. Submit rejects an
 * unchanged number or a code that is not six characters, then calls personalData_updatePhone. On
 * success it updates the cached account, posts a sticky event, closes the first step and finishes.
 * Every SDK callback goes back to the main thread through runOnUiThread before it touches views or
 * the loading dialog.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyString;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * 第二步 填写新手机号码
 * 请输入第二个手机号码
 */
public class MyUpdatePhone2View extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;  // 标题栏
    private EditText phoneNumber = null;
    private EditText checkCode = null;
    private TextView getCheckCode = null;
    private Button submitButton = null;
    /**
     * The timer sets this to true on every tick and to false on finish. The get-code handler reads
     * it to ignore taps while a countdown is running.
     */
    private boolean isBeginCountdown = false;

    @Override
    public OldBasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_personal_information_update_phone2_view;
    }

    @Override
    public void initView() {
        initTitle();
        initButton();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        finish();
    }

    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewTitle);
        title.setTitle("更换手机号码");
        title.getRightBtn().setVisibility(View.GONE);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    private void initButton() {
        phoneNumber = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewPhone);
        checkCode = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewCheckCode);
        getCheckCode = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewGetCheckCode);
        submitButton = findViewById(R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewSubmit);
        getCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass, and && stops at the first failure. For example, a
                // 10-character entry is rejected before AndroidTools.verifyPhoneNumber is called,
                // and the user sees the "enter a correct number" message.
                if (getPhoneNumber().length()==11&&AndroidTools.verifyPhoneNumber(getPhoneNumber())){
                    // During a countdown the tap is ignored silently, and no message is shown.
                    if (!isBeginCountdown) {
                        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                            @Override
                            public void serverCallback() {
                                // 请求验证码，成功后开始倒计时
                                ChatSDK.getInstance().account_registrationCode(getPhoneNumber(), new IMessageCallback() {
                                    @Override
                                    public void succeed(String message) {
                                        // UI work is posted with runOnUiThread so it runs on the
                                        // main thread, whatever thread the SDK uses for the
                                        // callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeLoading();
                                                // The countdown starts only after the server
                                                // confirms the code was sent. On failure the button
                                                // stays clickable, so the user can retry at once.
                                                countdownTimer.start();
                                            }
                                        });
                                    }
                                    @Override
                                    public void failure(String message) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeLoading();
                                                showMessage(message);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }else {
                    showMessage("输入正确的手机号");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number is captured in a local here. The update request and the cache
                // write both use this same value, even if the field is edited while the request is
                // in flight.
                String phone = MyUpdatePhone2View.this.phoneNumber.getText().toString().trim();
                MyAccountDB myAccountDB = App.getInstance().getMyAccountDB();
                // The entry is compared with the cached account phone. A number equal to it after
                // trimming stops here, and no request is sent.
                if (myAccountDB.getPhone().equals(phone)){
                    showMessage("手机号码一致不用改变");
                    return;
                }
                // The code must be exactly 6 characters long, as measured by MyString.len after
                // trimming. For example, "12345" is rejected.
                if (MyString.len(getCode()) != 6) {
                    showMessage("请填写正确的验证码");
                    return;
                }

                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        // getCode() is read again when the request is built, so it reflects the
                        // field's contents at that moment.
                        ChatSDK.getInstance().personalData_updatePhone(myAccountDB.getAccount(),phone,getCode(), new IMessageCallback() {
                            @Override
                            public void succeed(String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        //修改我的电话
                                        App.getInstance().getMyAccountDB().setPhone(phone);
                                        MessageEventOld messageEvent = new MessageEventOld();
                                        messageEvent.setData("MyDataFlag_MyDataUpdateFlag");
                                        // The event is posted as sticky, so a subscriber that
                                        // registers after this point still receives it.
                                        EventBus.getDefault().postSticky(messageEvent);
                                        // Removing step one here means that finishing this
                                        // activity returns past both phone-change screens.
                                        ActivityManager.getInstance().killActivity(MyUpdatePhone1View.class);
                                        backLogic();
                                    }
                                });
                            }
                            @Override
                            public void failure(String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoading();
                                        showMessage(message);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Trimmed text from the number field. Both checks in the get-code handler and the code request
     * use it.
     */
    private String getPhoneNumber(){
        return phoneNumber.getText().toString().trim();
    }

    private String getCode(){
        return checkCode.getText().toString().trim();
    }

    /**
     * The total is 5*60*1000 = 300000 ms with a tick every 1000 ms, so the label counts down from
     * about 300 seconds. The timer is a single field-level instance, and each successful code
     * request calls start on it again.
     */
    CountDownTimer countdownTimer=new CountDownTimer(5*60*1000, 1000){

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remainder. For example, 299500 ms left shows as 299.
            int times=(int) (millisUntilFinished / 1000);
            // The gray color and setClickable(false) keep the label looking and behaving inactive
            // for the whole countdown.
            getCheckCode.setTextColor(MyUpdatePhone2View.this.getResources().getColor(R.color.colorTextGrayDark));
            getCheckCode.setText("倒计时:"+times);
            getCheckCode.setClickable(false);
            isBeginCountdown = true;
        }

        @Override
        public void onFinish() {
            // The blue label and clickability come back, and the guard flag is cleared, so a new
            // code can be requested.
            getCheckCode.setTextColor(MyUpdatePhone2View.this.getResources().getColor(R.color.colorLightBlue));
            getCheckCode.setText("获取验证码");
            getCheckCode.setClickable(true);
            isBeginCountdown = false;
        }
    };
}
