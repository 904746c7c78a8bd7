/*
 * Collects a nickname and a new password right after registration and sends them together with the
 * account and code passed in the launching bundle. loadData reads the bundle values into fields.
 * The submit handler in viewLogic checks the inputs in a fixed order and shows the first failure
 * as a prompt. Only when all checks pass does it call the presenter's setNicknameAndPassword with
 * the MD5.get hash of the password. The back key only shows a prompt, so it does not close the
 * screen.
 */
package com.dorroza.renvetix.newMVP.viewImpl.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButtonNoBack;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.login.SetPasswordContract;
import com.dorroza.renvetix.newMVP.presenter.login.SetPasswordPresenter;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.MyString;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册成功后立即设置名称和密码
 */
public class SetPasswordView extends BaseActivity<SetPasswordContract.ISetPasswordView, SetPasswordPresenter> implements SetPasswordContract.ISetPasswordView {

    /**
     * Bundle keys the launching screen uses to pass the account, code and phone; read in loadData.
     */
    public static final String FlagAccount = "FlagAccount";
    public static final String FlagCode = "FlagCode";
    public static final String FlagPhone = "FlagPhone";
    @Override
    public String getTag() {
        return SetPasswordView.class.getSimpleName();
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_login_set_the_password_view;
    }

    @Override
    public SetPasswordPresenter createPresenter() {
        return new SetPasswordPresenter();
    }

    //=====================================UI==================================================
    private PluginTitleLeftTextRightImageButtonNoBack title = null;
    private EditText nicknameText = null;
    private EditText password1 = null;
    private EditText password2 = null;
    private Button submitButton = null;

    /**
     * 束缚UI
     */
    @Override
    public void initView() {
        title = findViewById(R.id.viewLoginSetThePasswordViewTitle);
        nicknameText = findViewById(R.id.viewLoginSetThePasswordViewNickname);
        password1 = findViewById(R.id.viewLoginSetThePasswordViewPassword1);
        password2 = findViewById(R.id.viewLoginSetThePasswordViewPassword2);
        submitButton = findViewById(R.id.viewLoginSetThePasswordViewSubmitButton);
        // Draws the submit button's background at alpha 125 out of 255, about half transparent.
        submitButton.getBackground().setAlpha(125);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        mPresenter.init();
        // Bundle values overwrite the empty defaults of the fields declared below.
        userAccount = getBundleString(FlagAccount);
        userCode = getBundleString(FlagCode);
        userPhone = getBundleString(FlagPhone);

        title.setTitle("设置新密码");
        title.getRightBtn().setVisibility(View.GONE);
    }

    //============================================Logic=======================================================
    private String userAccount = "";
    private String userCode = "";
    private String userPhone = "";

    /**
     * Logic
     */
    @Override
    public void viewLogic() {
        submitButton.setOnClickListener(new View.OnClickListener() {      // 1 提交
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure. The nickname needs at
                // least 1 character and each password at least 6; len <= 5 is refused, so 5
                // characters fail and 6 pass. Both passwords must then be equal, and the account
                // and code from the bundle must be non-empty.
                if (MyString.len(getNickname()) <= 0) {
                    showPrompt("请填写昵称(至少1位)");
                } else if (MyString.len(getPassword1()) <= 5) {
                    showPrompt("请填写密码（至少6位）");
                } else if (MyString.len(getPassword2()) <= 5) {
                    showPrompt("请再次填写密码（至少6位）");
                } else if (!getPassword1().equals(getPassword2())) {
                    showPrompt("2次密码不一样");
                } else if (MyString.len(userAccount) <= 0) {
                    showPrompt("携带参数不对1");
                } else if (MyString.len(userCode) <= 0) {
                    showPrompt("携带参数不对2");
                } else {
                    // The first password goes through MD5.get, so the presenter receives the hash,
                    // not the typed text; the two passwords are already known to be equal here.
                    mPresenter.setNicknameAndPassword(userAccount,userCode,getNickname(), MD5.get(getPassword1()));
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
        if (isNetwork(event)) {
            showPrompt(event.getData());
        }
    }

    /**
     * 返回按键
     */
    @Override
    public void onBackPressed() {
        // Overrides the back key without calling super or finish, so pressing it only shows a
        // prompt and the screen stays open.
        showPrompt("无法退出");
    }

    //=====================================================逻辑======================================

    private String getNickname() {
        // Falls back to the fixed text 昵称 when the field was not bound; otherwise the text comes
        // through AndroidTools.getText.
        return nicknameText == null ? "昵称" : AndroidTools.getText(nicknameText);
    }

    private String getPassword1() {
        return AndroidTools.getText(password1);
    }

    private String getPassword2() {
        return AndroidTools.getText(password2);
    }

    //=====================================================================================

    //=======================================================刷新数据===============================================

    /**
     * 刷新数据
     *
     * @param data
     */
    @Override
    public void refresh(List<?> data) {

    }


    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
