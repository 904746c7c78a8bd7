/*
 * Edits the user's nickname. createPresenter reads the stored account and remembers its nickname;
 * initView prefills the field, then a TextWatcher enables the title's confirm button while the
 * text is non-blank and not identical to that nickname. Confirm trims the text, rejects it if it
 * equals the stored nickname, and otherwise sends it through ChatSDK, stores it in the account
 * object and SQLite, posts the MessageEventOld update flag and finishes.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;

public class MyNicknameView extends OldBaseActivity {

    private PluginTitleLeftTextRightTextButton title = null;
    private EditText nicknameText = null;
    private MyAccountDB myAccountDB = null;
    /**
     * Taken once in createPresenter and unchanged while the screen is open; the watcher compares
     * the typed text against it.
     */
    private String oldNickname = "";

    @Override
    public OldBasePresenter createPresenter() {
        myAccountDB = App.getInstance().getMyAccountDB();
        // initView uses this value for setText and uses its length for the cursor, so
        // createPresenter must run before initView.
        oldNickname = myAccountDB.getNickname();
        return null;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 退回逻辑(界面)
     */
    private void backLogic() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_personal_information_nickname_view;
    }

    @Override
    public void initView() {
        initTitle();
        nicknameText = findViewById(R.id.viewSetMyMyPersonalInformationNicknameViewEditText);
        // Set before the watcher is added, so prefilling does not run onTextChanged. The
        // title.setRightClickable(false) call at the end of initView disables confirm explicitly
        // instead.
        nicknameText.setText(oldNickname);
        // Places the cursor after the prefilled text, for example at index 3 for "Tom".
        nicknameText.setSelection(oldNickname.length());
        nicknameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The equality check uses untrimmed text, but the click handler trims. With nickname
                // "Tom", typing "Tom " enables confirm, then trims to "Tom" and is rejected.
                if (s.toString().trim().length() >= 1) {
                    title.setRightClickable(true);
                } else {
                    title.setRightClickable(false);
                }
                // Checked after the length rule so that restoring the exact original text, which
                // is non-blank, still disables confirm.
                if (oldNickname.equals(s.toString())) {
                    title.setRightClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更新昵称
                final String newNickname = nicknameText.getText().toString().trim();
                // Compares against the account's current nickname, which equals oldNickname until
                // a save goes through.
                if (newNickname.equals(myAccountDB.getNickname())) {
                    showMessage("昵称一样不用修改");
                    return;
                }

                serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
                    @Override
                    public void serverCallback() {
                        // 更新服务器数据
                        ChatSDK.getInstance().personalData_updateNickname(myAccountDB.getAccount(), newNickname, null);
                        // 更新本地数据库
                        myAccountDB.setNickname(newNickname);
                        MyAccountDBProcessor.getInstance().update(myAccountDB);
                        // 更新其他界面相关数据
                        MessageEventOld megEventBus = new MessageEventOld();
                        megEventBus.setData("MyDataFlag_MyDataUpdateFlag");
                        EventBus.getDefault().post(megEventBus);

                        backLogic();
                    }
                });
            }
        });
        title.setRightClickable(false);
    }

    /**
     * Only the back view is wired here; the confirm handler is attached in initView after the
     * field is found, because it reads nicknameText.
     */
    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationNicknameViewTitle);
        title.setTitle("设置新的昵称");
        title.setRight("确定");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });
    }
}
