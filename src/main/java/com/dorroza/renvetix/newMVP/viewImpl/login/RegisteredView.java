/*
 * Registration screen that collects a phone number and a verification code, and needs the
 * agreement checkbox before it submits. Requesting a code calls the presenter's
 * getRegistrationCode. startCountdown, which this view offers to the presenter, runs a
 * CountDownTimer that locks the request link for five minutes through isBeginCountdown and the
 * link's clickable state. The checkbox listener switches the submit button's background and
 * clickability. Submission checks the agreement, an 11-character phone accepted by
 * AndroidTools.verifyPhoneNumber and a code of at least six characters before it calls
 * registerAccount.
 */
package com.dorroza.renvetix.newMVP.viewImpl.login;

import com.dorroza.renvetix.APPNetConfig;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.WebActivityOld;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.login.RegisterAccountContract;
import com.dorroza.renvetix.newMVP.presenter.login.RegisterAccountPresenter;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyString;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */
public class RegisteredView extends BaseActivity<RegisterAccountContract.IRegisterAccountView, RegisterAccountPresenter>
        implements RegisterAccountContract.IRegisterAccountView{
    /**
     * 标题
     */
    private PluginTitleLeftTextRightTextButton title = null;
    /**
     * 手机号码
     */
    private EditText phoneNumber = null;

    /**
     * 验证码
     */
    private EditText checkCode = null;
    /**
     * 获取验证码
     */
    private TextView getCheckCode = null;



    /**
     * 是否遵从了用户协议
     */
    private CheckBox checkBox = null;
    /**
     * 用户协议
     */
    private TextView userAgreement = null;
    /**
     * 隐私策略
     */
    private TextView stealthStrategy = null;
    /**
     * 注册按键
     */
    private Button registeredBtn = null;

    /**
     * 是否已开始倒计时
     */
    private boolean isBeginCountdown = false;

    @Override
    public String getTag() {
        return RegisteredView.class.getSimpleName();
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_login_registered_view;
    }

    @Override
    public RegisterAccountPresenter createPresenter() {
        return new RegisterAccountPresenter();
    }

    @Override
    public void initView() {
        title = findViewById(R.id.viewLoginRegisteredViewTitle);
        // The right button is hidden; only a click on the title is used, for going back.
        title.getRightBtn().setVisibility(View.GONE);
        phoneNumber = findViewById(R.id.viewLoginRegisteredViewPhoneNumber);
        checkCode = findViewById(R.id.viewLoginRegisteredViewCheckCode);
        getCheckCode = findViewById(R.id.viewLoginRegisteredViewGetCheckCode);
        checkBox = findViewById(R.id.viewLoginRegisteredViewCheckBox);
        userAgreement = findViewById(R.id.viewLoginRegisteredViewUserAgreement);
        stealthStrategy = findViewById(R.id.viewLoginRegisteredViewStealthStrategy);
        registeredBtn = findViewById(R.id.viewLoginRegisteredViewSubmitButton);
        // Starts with the disabled look; the checkbox listener swaps it to long_button_bg once the
        // box is checked.
        registeredBtn.setBackgroundResource(R.color.colorRecyclerViewSplit);
    }

    @Override
    public void loadData() {
        mPresenter.init();
        title.setTitle("注册帐号");
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 后退逻辑处理
     */
    private void backLogic() {
        // Both the back key and the title click come here, so a change to how the screen is left
        // applies to both.
        finish();
    }

    @Override
    public void viewLogic() {
        // The listener is on the whole title view, so a tap anywhere on it closes the screen.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selected state follows the checked state, and the button's clickability
                // follows too, so submit only takes clicks after agreement.
                if (isChecked) {
                    //改变选中状态
                    checkBox.setSelected(true);
                    registeredBtn.setBackgroundResource(R.mipmap.long_button_bg);
                    registeredBtn.setClickable(true);
                } else {
                    checkBox.setSelected(false);
                    registeredBtn.setBackgroundResource(R.color.colorRecyclerViewSplit);
                    registeredBtn.setClickable(false);
                }
            }
        });

        getCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be exactly 11 characters and pass verifyPhoneNumber, so 10 digits
                // give the error prompt. While a countdown runs, a valid number does nothing, so
                // no second request is sent.
                if (MyString.len(getPhoneNumber()) == 11 && AndroidTools.verifyPhoneNumber(getPhoneNumber()) ) {
                    //写出了电话号码
                    if (! isBeginCountdown) {
                        mPresenter.getRegistrationCode(getPhoneNumber());
                        return;
                    }
                } else {
                    showPrompt("输入正确的手机号");
                    return;
                }
            }
        });

        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivityOld.goWeb(mContext, APPNetConfig.UserAgreementURL);
            }
        });

        stealthStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivityOld.goWeb(mContext, APPNetConfig.UserPrivacyURL);
            }
        });

        registeredBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (! checkBox.isChecked()) {
                    // Agreement is checked first, since the button itself was made clickable only
                    // through the checkbox listener.
                    showPrompt("请先同意<用户使用协议>和<隐私策略>");
                    return;
                }
                // Checks run in order: phone format, then the code, which must be longer than 5
                // characters; 6 characters pass and 5 show the prompt.
                if (MyString.len(getPhoneNumber()) == 11 && AndroidTools.verifyPhoneNumber(getPhoneNumber()) ) {
                    //写出了电话号码
                    if (MyString.len(getCode()) > 5) {
                        //验证码成立
                        mPresenter.registerAccount(getPhoneNumber(), getCode());
                    } else {
                        showPrompt("请填写验证码");
                        return;
                    }
                } else {
                    showPrompt("请输入正确的手机号");
                    return;
                }
            }
        });
        // Set after the listener is attached, because setOnClickListener makes a view clickable;
        // without this the button would take clicks before agreement.
        registeredBtn.setClickable(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventBusCallback(BusEventMessage event) {
        // Only events that isNetwork accepts are shown; the main-thread mode lets showPrompt touch
        // the UI.
        if (isNetwork(event)) {
            showPrompt(event.getData());
            return;
        }
    }

    @Override
    public void refresh(List<?> list) {

    }

    /**
     * Trimmed, so spaces around the number do not break the exact 11-character length test.
     */
    private String getPhoneNumber() {
        return phoneNumber.getText().toString().trim();
    }

    private String getCode() {
        return checkCode.getText().toString().trim();
    }


    /**
     * 验证码重发倒计时
     */
    CountDownTimer countdownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
        // The timer runs 5 * 60 * 1000 = 300000 ms with one tick per second. Each tick shows whole
        // seconds left (299400 ms gives 299), greys and locks the link, and sets isBeginCountdown
        // so the click handler skips new requests.
        @Override
        public void onTick(long millisUntilFinished) {
            int times = (int) (millisUntilFinished / 1000);
            getCheckCode.setTextColor(getResources().getColor(R.color.colorTextGrayDark));
            getCheckCode.setText("倒计时:" + times);
            getCheckCode.setClickable(false);
            isBeginCountdown = true;
        }

        @Override
        public void onFinish() {
            // When time runs out, the link turns blue and clickable again, and the flag clears, so
            // a new code can be requested.
            getCheckCode.setTextColor(getResources().getColor(R.color.colorLightBlue));
            getCheckCode.setText("获取验证码");
            getCheckCode.setClickable(true);
            isBeginCountdown = false;
        }
    };


    /**
     * Starts the five-minute lock on the code link; the first tick is what sets isBeginCountdown.
     */
    @Override
    public void startCountdown() {
        countdownTimer.start();
    }
}
