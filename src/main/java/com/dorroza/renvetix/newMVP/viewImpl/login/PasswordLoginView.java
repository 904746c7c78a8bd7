/*
 * Login screen for an account already known on the device: the presenter supplies the stored phone
 * through loadLocalAccount, and the user only types a password. The phone is kept in curPhone so
 * the forgot-password screen can receive it. The other-account button opens
 * AccountPasswordLoginView with otherAccountFlag set, which turns off its prefill and lets back
 * close it. Login passes only the MD5 of the trimmed password; no account comes from this view.
 * The back key is ignored, so the user leaves this screen through its buttons.
 */
package com.dorroza.renvetix.newMVP.viewImpl.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleCenterText;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.login.PasswordLoginContract;
import com.dorroza.renvetix.newMVP.presenter.login.PasswordLoginPresenter;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.Null;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码登录界面,通过头像和填写密码可以登录APP
 */
public class PasswordLoginView extends BaseActivity<PasswordLoginContract.IPasswordLoginView, PasswordLoginPresenter>
    implements PasswordLoginContract.IPasswordLoginView{
    /**
     * 当前在使用的电话
     */
    private String curPhone = null;
    /**
     * 标题
     */
    private PluginTitleCenterText title = null;
    /**
     * 电话号码
     */
    private TextView phoneNumberTxt = null;
    /**
     * 密码输入框
     */
    private EditText passwordTxt = null;
    /**
     * 登录
     */
    private Button loginButton = null;
    /**
     * 注册
     */
    private Button registeredButton = null;
    /**
     * 忘记密码
     */
    private Button forgotPasswordButton = null;
    /**
     * 其他账号登录
     */
    private Button otherAccountLoginButton = null;


    @Override
    public void initView() {
        title = findViewById(R.id.viewLoginPasswordLoginViewTitle);
        phoneNumberTxt = findViewById(R.id.viewLoginPasswordLoginViewPhoneNumber);
        passwordTxt = findViewById(R.id.viewLoginPasswordLoginViewPassword);
        loginButton = findViewById(R.id.viewLoginPasswordLoginViewLoginButton);
        registeredButton = findViewById(R.id.viewLoginPasswordLoginViewRegisteredButton);
        forgotPasswordButton = findViewById(R.id.viewLoginPasswordLoginViewForgotPasswordButton);
        otherAccountLoginButton = findViewById(R.id.viewLoginPasswordLoginViewOtherAccountLoginButton);
    }

    @Override
    public void loadData() {
        // loadLocalAccount's callback writes into phoneNumberTxt and curPhone, so initView must
        // already have found the widgets.
        mPresenter.init();
        mPresenter.loadLocalAccount();
        title.setTitle("登录页");
    }

    @Override
    public void viewLogic() {

        registeredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(RegisteredView.class, null, false);
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes curPhone under useThisPhoneFlag; it stays null if no valid phone was
                // loaded.
                bundle.putString("useThisPhoneFlag", curPhone);
                startToActivity(ResetPasswordView.class,bundle,false);
            }
        });

        otherAccountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With this flag set, AccountPasswordLoginView skips its prefill and lets the back
                // key close it.
                bundle.putBoolean(AccountPasswordLoginView.otherAccountFlag,true);
                startToActivity(AccountPasswordLoginView.class, bundle,false);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password that Null.isValidString rejects stops here with a prompt; getPassword
                // trims, so spaces alone count as empty.
                if (! Null.isValidString(getPassword())) {
                    //密码为空
                    showPrompt("请填写密码");
                    return;
                }
                //准备登录
                mPresenter.login(MD5.get(getPassword()));
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventBusCallback(BusEventMessage event) {
        // Only events that isNetwork accepts reach the prompt; the main-thread mode lets
        // showPrompt touch the UI.
        if (isNetwork(event)) {
            showPrompt(event.getData());
        }
    }

    /**
     * Empty body without super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getTag() {
        return PasswordLoginView.class.getSimpleName();
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_login_password_login_view;
    }

    @Override
    public PasswordLoginPresenter createPresenter() {
        return new PasswordLoginPresenter();
    }
    /**
     * A phone that Null.isValidString rejects leaves curPhone null and the text unchanged, which
     * later sends null to the forgot-password screen.
     */
    @Override
    public void loadLocalAccount(String phone) {
        if (Null.isValidString(phone)) {
            curPhone = phone;
            phoneNumberTxt.setText(phone);
        }
    }

    /**
     * Only shows a prompt with the account; no image is loaded here.
     */
    @Override
    public void loadHeadImage(String account) {
        showPrompt("要加载头像:" + account);
    }
    @Override
    public void refresh(List<?> list) {

    }

    private String getPassword() {
        return passwordTxt.getText().toString().trim();
    }

}
