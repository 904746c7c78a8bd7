/*
 * Login screen that takes an account or phone number plus a password and hands them to
 * AccountPasswordLoginPresenter. initView binds the widgets, and loadData and viewLogic use them,
 * so initView must run first. loadData reads otherAccountFlag and may ask the presenter to prefill
 * stored credentials, which come back through loadLocalAccount. The login click checks both
 * fields, puts 11-character input in the phone slot, and gives the presenter an MD5 form of the
 * password. Network results arrive on the main thread through the event bus and are shown as
 * prompts.
 */
package com.dorroza.renvetix.newMVP.viewImpl.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleCenterText;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.login.AccountPasswordLoginContract;
import com.dorroza.renvetix.newMVP.presenter.login.AccountPasswordLoginPresenter;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.Null;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过手机号或者猫语号码登录APP
 */
public class AccountPasswordLoginView extends BaseActivity<AccountPasswordLoginContract.IAccountPasswordLoginView,AccountPasswordLoginPresenter>
    implements AccountPasswordLoginContract.IAccountPasswordLoginView{

    /**
     * 传递标记
     */
    public static final String otherAccountFlag = "otherAccountFlag";

    /**
     * Set from the otherAccountFlag bundle entry in loadData; when true, the stored account is not
     * prefilled and the back key closes this screen.
     */
    boolean useOtherAccount = false;

    /**
     * 标题
     */
    private PluginTitleCenterText title = null;
    /**
     * 手机号码输入框
     */
    private EditText accountTxt = null;
    /**
     * 密码输入框
     */
    private EditText passwordTxt = null;
    /**
     * 登录按钮
     */
    private Button loginButton = null;
    /**
     * 注册按钮
     */
    private Button registeredButton = null;
    /**
     * 忘记密码按钮
     */
    private TextView forgotPasswordButton = null;

    @Override
    public String getTag() {
        return AccountPasswordLoginView.class.getSimpleName();
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_login_account_password_login_view;
    }

    @Override
    public AccountPasswordLoginPresenter createPresenter() {
        return new AccountPasswordLoginPresenter();
    }

    @Override
    public void initView() {
        title = findViewById(R.id.viewLoginAccountPasswordLoginViewTitle);
        accountTxt = findViewById(R.id.viewLoginAccountPasswordLoginViewPhoneNumber);
        passwordTxt = findViewById(R.id.viewLoginAccountPasswordLoginViewPassword);
        loginButton = findViewById(R.id.viewLoginAccountPasswordLoginViewLoginButton);
        registeredButton = findViewById(R.id.viewLoginAccountPasswordLoginViewRegisteredButton);
        forgotPasswordButton = findViewById(R.id.viewLoginAccountPasswordLoginViewForgotPasswordButton);
    }

    @Override
    public void loadData() {
        useOtherAccount = getBundleBoolean(otherAccountFlag);
        mPresenter.init();
        title.setTitle("登录");
        // Only the default entry, where the flag is false, asks the presenter for the stored
        // account; the answer comes back through loadLocalAccount.
        if (! useOtherAccount) {
            mPresenter.loadLocalAccount();
        }
    }

    /**
     * The back key closes the screen only when it was opened for another account; otherwise super
     * is never called and the press is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (useOtherAccount) {
            finish();
        }
    }

    @Override
    public void viewLogic() {

        registeredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(RegisteredView.class, null,false);
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToActivity(ResetPasswordView.class, null, false);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curAccount = getAccount();
                // Both fields are checked in order, so an empty account prompts first even when
                // the password is empty too.
                if (! Null.isValidString(curAccount)) {
                    showPrompt("手机号或者猫语号为空");
                    return;
                }
                String curPassword = getPasswordTxt();
                if (! Null.isValidString(curPassword)) {
                    showPrompt("密码为空");
                    return;
                }
                // Input of exactly 11 characters is moved into phone and account becomes null; any
                // other length, for example 8 characters, is sent as account with phone null.
                String account = curAccount,phone = null;
                if (account.length() == 11) {
                    //手机号
                    phone = account;
                    account = null;
                }
                // A value that MD5.isMD5String accepts is passed unchanged, so it is not hashed a
                // second time; plain text is hashed with MD5.get first.
                if (MD5.isMD5String(curPassword)) {
                    mPresenter.login(account, phone, curPassword);
                } else {
                    mPresenter.login(account, phone, MD5.get(curPassword));
                }

            }
        });
    }

    /**
     * Runs on the main thread so showPrompt can touch the UI; only events that isNetwork accepts
     * are shown, and others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventBusCallback(BusEventMessage event) {
        if (isNetwork(event)) {
            showPrompt(event.getData());
        }
    }

    @Override
    public void refresh(List<?> list) {

    }

    /**
     * Prefills the values the presenter supplies and moves the cursor to the end of each; a value
     * Null.isValidString rejects leaves that field as it is.
     */
    @Override
    public void loadLocalAccount(String account, String password) {
        if (Null.isValidString(account)) {
            //如果账号不为空
            accountTxt.setText(account);
            accountTxt.setSelection(account.length());
        }
        if (Null.isValidString(password)) {
            //如果密码不为空
            passwordTxt.setText(password);
            passwordTxt.setSelection(password.length());
        }
    }


    /**
     * 获取输入的手机号或者猫语号
     */
    private String getAccount() {
        // Trimmed, so surrounding spaces neither pass the empty check nor change the 11-character
        // phone test.
        return accountTxt.getText().toString().trim();
    }

    private String getPasswordTxt() {
        return passwordTxt.getText().toString().trim();
    }
}
