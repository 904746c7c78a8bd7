/*
 * Drives login by account, phone and password. The model reports back through four callbacks.
 * onStart shows the loading indicator, and onEnd hides it. onSuccess hands the response message to
 * loginLogic and then opens MainBodyView. onFailure shows the message as a prompt. loginLogic is
 * static and public so PasswordLoginPresenter and SetPasswordPresenter finish their logins the
 * same way. loadLocalAccount fills the form with the account and password saved by an earlier
 * loginLogic.
 */
package com.dorroza.renvetix.newMVP.presenter.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncMyData;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.AssistSyncTimeDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.login.AccountPasswordLoginContract;
import com.dorroza.renvetix.newMVP.model.login.AccountPasswordLoginModel;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

public class AccountPasswordLoginPresenter extends BasePresenter<AccountPasswordLoginContract.IAccountPasswordLoginView>
        implements AccountPasswordLoginContract.IAccountPasswordLoginPresenter {

    /**
     * Created only in init, so init has to run before login, or the model call fails on null.
     */
    private AccountPasswordLoginModel model = null;

    @Override
    public void init() {
        model = new AccountPasswordLoginModel();
    }

    @Override
    public void login(String account, String phone, String password) {
        model.login(account, phone, password, new IBaseModel.ModelRequest<String>() {

            @Override
            public void onStart() {
                if (isValid())
                    getView().openLoading();
            }

            @Override
            public void onSuccess(ModelResult<String> result) {

                // The success message carries the JSON that loginLogic parses. loginLogic runs
                // before the isValid() check, so the login state and account data are saved even
                // when the view can no longer be updated.
                AccountPasswordLoginPresenter.loginLogic(mContext, result.getMessage(), password);
                if (isValid())
                    getView().startToActivity(MainBodyView.class, null, true);
            }

            @Override
            public void onFailure(ModelResult<String> result) {
                // The prompt appears only when the result itself reports failure and the view
                // check passes; any other failure result is dropped without feedback.
                if (result.isFailure()) {
                    if (isValid())
                        getView().showPrompt(result.getMessage());
                }
            }

            @Override
            public void onEnd() {
                if (isValid())
                    getView().closeLoading();
            }
        });
    }

    @Override
    public void loadLocalAccount() {
        // Both values are read before the view check. They are the account and password written by
        // loginLogic on the last successful login.
        String localAccount = PhoneSharedDataConst.getLoginAccount(mContext);
        String password = PhoneSharedDataConst.getLoginPassword(mContext);
        if (isValid())
            getView().loadLocalAccount(localAccount, password);
    }


    /**
     * Shared end of every successful login. It marks the app as logged in, parses the server JSON
     * into SyncMyData and stores account, password and phone in shared preferences. It then writes
     * the account's row to the MyAccount table and finally tells App which account is active. The
     * password comes from the caller because it is stored as typed, not taken from the JSON.
     */
    public static final void loginLogic(Context context, String json, String password) {
        App.getInstance().isLogin = true;
        SyncMyData syncData = JSON.parseObject(json, SyncMyData.class);

        //添加登录信息
        PhoneSharedDataConst.addLoginAccount(context, syncData.getMyAccount());       //登录的账号
        PhoneSharedDataConst.addLoginPassword(context, password);   //对应账号的密码
        PhoneSharedDataConst.addLoginPhone(context, syncData.getPhone()); //登录的手机号码

        //添加MyAccount表数据
        MyAccountDB addNewData = new MyAccountDB();
        addNewData.setAccount(syncData.getMyAccount());
        addNewData.setPhone(syncData.getPhone());
        addNewData.setNickname(syncData.getNickname());
        addNewData.setSex(syncData.getMySex());
        addNewData.setMyDescribe(syncData.getMyDescribe());
        addNewData.setSyncTime(syncData.getSyncTime());

        // Upsert by account. An existing row is only updated. A new account also gets its
        // sync-time records seeded through AssistSyncTimeDBProcessor.initAddData, so that runs
        // once per account.
        if (MyAccountDBProcessor.getInstance().isHave(syncData.getMyAccount())) {
            MyAccountDBProcessor.getInstance().update(addNewData);
        } else {
            MyAccountDBProcessor.getInstance().add(addNewData);
            AssistSyncTimeDBProcessor.getInstance().initAddData(addNewData.getAccount());
        }

        // Runs last, after the MyAccount row has been added or updated.
        App.getInstance().initMyAccount(syncData.getMyAccount());
    }
}
