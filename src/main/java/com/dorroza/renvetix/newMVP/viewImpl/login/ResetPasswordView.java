/*
 * Drives the forgot-password screen, which has a phone field, an SMS code field, a get-code button
 * and a submit button. loadData pre-fills the phone from the launching bundle, and viewLogic wires
 * the clicks. Both the get-code and submit clicks check the phone before handing it to the
 * presenter's getSMSCode or resetPasswordVerify. The get-code button and the isBeginCountdown flag
 * are shared with a five-minute CountDownTimer, started through startCountdown, which disables the
 * button and shows the remaining seconds until it finishes. Network events from the bus are shown
 * as prompts.
 */
package com.dorroza.renvetix.newMVP.viewImpl.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.login.ResetPasswordContract;
import com.dorroza.renvetix.newMVP.presenter.login.ResetPasswordPresenter;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyString;
import com.dorroza.renvetix.tools.Null;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码(忘记密码)
 */
public class ResetPasswordView extends BaseActivity<ResetPasswordContract.IResetPasswordView, ResetPasswordPresenter> implements ResetPasswordContract.IResetPasswordView {

    /**
     * Bundle key under which the launching screen can pass a phone number to pre-fill; read in
     * loadData.
     */
    public static final String useThisPhoneFlag = "useThisPhoneFlag";

    @Override
    public String getTag() {
        return ResetPasswordView.class.getSimpleName();
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_login_reset_password_view;
    }

    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    //=====================================UI==================================================
    private PluginTitleLeftTextRightTextButton title = null;
    private EditText phoneTxt = null;
    private EditText checkCode = null;
    private TextView getCheckCode = null;
    private Button submitButton = null;

    /**
     * 束缚UI
     */
    @Override
    public void initView() {
        title = findViewById(R.id.viewLoginResetPasswordViewTitle);
        phoneTxt = findViewById(R.id.viewLoginResetPasswordViewPhoneNumber);
        checkCode = findViewById(R.id.viewLoginResetPasswordViewCheckCode);
        getCheckCode = findViewById(R.id.viewLoginResetPasswordViewGetCheckCode);
        submitButton = findViewById(R.id.viewLoginResetPasswordViewSubmitButton);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        mPresenter.init();

        title.setTitle("重置密码");
        title.getRightBtn().setVisibility(View.GONE);
        String havePhone = getBundleString(useThisPhoneFlag);
        // When a valid phone arrives, the cursor goes to the end of it and focus moves to the code
        // field, so the user can type the code straight away.
        if(Null.isValidString(havePhone)){
            phoneTxt.setText(havePhone);
            phoneTxt.setSelection(havePhone.length());
            checkCode.requestFocus();
        }
    }

    //============================================Logic=======================================================

    /**
     * Logic
     */
    @Override
    public void viewLogic() {
        title.setOnClickListener(new View.OnClickListener() {             // 1 返回
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        getCheckCode.setOnClickListener(new View.OnClickListener() {      // 2 获取验证码
            @Override
            public void onClick(View v) {
                // A phone passes only if the trimmed text is exactly 11 characters and
                // AndroidTools.verifyPhoneNumber accepts it; for example a 10-digit entry is
                // refused here without asking the presenter.
                if (MyString.len(getPhoneTxt()) != 11 || !AndroidTools.verifyPhoneNumber(getPhoneTxt())) {
                    showPrompt("输入正确的手机号");
                } else {
                    // While a countdown runs, a second request is skipped; this backs up the
                    // setClickable(false) done in onTick.
                    if (!isBeginCountdown) {
                        mPresenter.getSMSCode(getPhoneTxt());
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {      // 3 提交
            @Override
            public void onClick(View v) {
                if (MyString.len(getPhoneTxt()) != 11 || !AndroidTools.verifyPhoneNumber(getPhoneTxt())) {
                    showPrompt("输入正确的手机号");
                } else {
                    String code = checkCode.getText().toString().trim();
                    // The code only needs at least 6 characters after trimming; longer input is
                    // passed on unchanged.
                    if (MyString.len(code) < 6) {
                        showPrompt("请填写验证码");
                    } else {
                        mPresenter.resetPasswordVerify(getPhoneTxt(), code);
                    }
                }
            }
        });
    }

    /**
     * EventBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventBusCallback(BusEventMessage event) {
        // Only events that the base class's isNetwork accepts are shown, with the event data as
        // the prompt text.
        if (isNetwork(event)) {
            showPrompt(event.getData());
        }
    }

    /**
     * 返回按键
     */
    @Override
    public void onBackPressed() {
        backLogic();
    }

    //=====================================================逻辑======================================

    /**
     * 返回
     */
    private void backLogic() {
        finish();
    }

    private String getCheckCode() {
        return checkCode.getText().toString().trim();
    }

    private String getPhoneTxt(){
        return phoneTxt.getText().toString().trim();
    }

    //=====================================================================================

    //================================Countdown timer===============================================

    private boolean isBeginCountdown = false;// 是否已经开始

    /**
     * Exposed through the view contract: the click handler only asks for a code, and the countdown
     * begins only when this is called.
     */
    @Override
    public void startCountdown() {
        countdownTimer.start();
    }

    /**
     * Runs for 300,000 ms (5 × 60 × 1000, five minutes) with a tick every 1,000 ms; the one
     * instance is created with the activity and used by every startCountdown call.
     */
    CountDownTimer countdownTimer = new CountDownTimer(5 * 60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) { //每个一秒调用这个方法

            // Integer division drops the fraction, so 299,400 ms left is shown as 299.
            int times = (int) (millisUntilFinished / 1000);
            getCheckCode.setTextColor(getResources().getColor(R.color.colorTextGrayDark));
            getCheckCode.setText("倒计时:" + times);
            getCheckCode.setClickable(false);
            // The flag is set on each tick, so it becomes true only once the first tick has run.
            isBeginCountdown = true;
        }
        @Override
        public void onFinish() { // 计时完毕时触发

            // Restores the original colour, label and clickability, and clears the flag so the
            // next click can request a new code.
            getCheckCode.setTextColor(getResources().getColor(R.color.colorLightBlue));
            getCheckCode.setText("获取验证码");
            getCheckCode.setClickable(true);
            isBeginCountdown = false;
        }
    };

    //=======================================================刷新数据===============================================

    /**
     * 刷新数据
     *
     * @param data
     */
    @Override
    public void refresh(List<?> data) {

    }
}
