/*
 * Last step of registration and password reset. setNicknameAndPassword sends account, code,
 * nickname and password. On success it chains straight into freeLogin with the same account and
 * password, so the user is logged in without typing them again. freeLogin finishes through
 * AccountPasswordLoginPresenter.loginLogic and opens MainBodyView. freeLogin's onStart shows
 * nothing. In the chained path, the loading indicator was shown by setNicknameAndPassword's
 * onStart, and both onEnd handlers call closeLoading.
 */
package com.dorroza.renvetix.newMVP.presenter.login;

import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.login.SetPasswordContract;
import com.dorroza.renvetix.newMVP.model.login.SetPasswordModel;

public class SetPasswordPresenter extends BasePresenter<SetPasswordContract.ISetPasswordView>
     implements SetPasswordContract.ISetPasswordPresenter{

    private SetPasswordModel model = null;

    @Override
    public void init() {
        model = new SetPasswordModel();
    }

    @Override
    public void setNicknameAndPassword(final String account, final String code, final String nickname, final String password) {
        model.setNicknameAndPassword(account, code, nickname, password, new IBaseModel.ModelRequest() {
            @Override
            public void onStart() {
                if (isValid())
                    getView().openLoading();
            }

            @Override
            public void onSuccess(ModelResult result) {
                // Logs in with the account and password just set; the code and nickname are not
                // needed again.
                freeLogin(account, password);
            }

            @Override
            public void onFailure(ModelResult result) {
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
    public void freeLogin(final String account, final String password) {
        model.freeLogin(account, password, new IBaseModel.ModelRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ModelResult result) {
                // Stores the password as set on this screen and writes the account row, exactly as
                // a normal login does.
                AccountPasswordLoginPresenter.loginLogic(mContext, result.getMessage(), password);
                if (isValid())
                    getView().startToActivity(MainBodyView.class, null, true);
            }

            @Override
            public void onFailure(ModelResult result) {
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
