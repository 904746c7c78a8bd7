/*
 * Logs in with only a password, using the account saved in shared preferences by an earlier
 * loginLogic or registration. loadLocalAccount shows the saved phone and asks the view to load
 * that account's head image. A successful login reuses AccountPasswordLoginPresenter.loginLogic,
 * then opens MainBodyView.
 */
package com.dorroza.renvetix.newMVP.presenter.login;

import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.login.PasswordLoginContract;
import com.dorroza.renvetix.newMVP.model.login.PasswordLoginModel;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

public class PasswordLoginPresenter extends BasePresenter<PasswordLoginContract.IPasswordLoginView>
    implements PasswordLoginContract.IPasswordLoginPresenter{

    private PasswordLoginModel model = null;

    @Override
    public void init() {
        model = new PasswordLoginModel();
    }

    @Override
    public void loadLocalAccount() {
        String localPhone = PhoneSharedDataConst.getLoginPhone(mContext);
        String localAccount = PhoneSharedDataConst.getLoginAccount(mContext);
        if(isValid()) {
            // The view receives the phone number for display, while the head image is looked up by
            // the account, so both preference values are needed.
            getView().loadLocalAccount(localPhone);
            getView().loadHeadImage(localAccount);
        }
    }

    @Override
    public void login(final String password) {
        // The account is never typed here. It is whatever was last stored with addLoginAccount, by
        // loginLogic or by RegisterAccountPresenter.
        String account = PhoneSharedDataConst.getLoginAccount(mContext);
        model.login(account, password, new IBaseModel.ModelRequest() {
            @Override
            public void onStart() {
                if (isValid())
                    getView().openLoading();
            }

            @Override
            public void onSuccess(ModelResult result) {
                // Passes the password as typed, so loginLogic overwrites the stored password with
                // it along with the rest of the login data.
                AccountPasswordLoginPresenter.loginLogic(mContext, result.getMessage(), password);
                if (isValid())
                    getView().startToActivity(MainBodyView.class, null, true);
            }

            @Override
            public void onFailure(ModelResult result) {
                // Only results flagged as failures produce a prompt, and only while the view check
                // passes.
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



}
