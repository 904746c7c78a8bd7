/*
 * Verifies a phone number before a password reset. getSMSCode requests a code and starts the
 * view's countdown on success. resetPasswordVerify checks phone and code and receives the account
 * in the result message. It then closes the other activities and opens SetPasswordView with the
 * same account, code and phone keys that registration uses, so one screen serves both flows.
 * Unlike registration, nothing is written to preferences and no head image is created.
 */
package com.dorroza.renvetix.newMVP.presenter.login;

import android.os.Bundle;

import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.login.ResetPasswordContract;
import com.dorroza.renvetix.newMVP.model.login.ResetPasswordModel;
import com.dorroza.renvetix.newMVP.viewImpl.login.RegisteredView;
import com.dorroza.renvetix.newMVP.viewImpl.login.SetPasswordView;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordContract.IResetPasswordView> implements ResetPasswordContract.IResetPasswordPresenter {

    private ResetPasswordModel model = null;

    @Override
    public void init() {
        model = new ResetPasswordModel();
    }

    @Override
    public void getSMSCode(String phone) {
        model.getSMSCode(phone, new IBaseModel.ModelRequest() {
            @Override
            public void onStart() {
                if (isValid())
                    getView().openLoading();
            }

            @Override
            public void onSuccess(ModelResult result) {
                if (isValid()) {
                    // The countdown begins only after the model reports success, so a failed
                    // request does not lock the resend button.
                    getView().startCountdown();
                }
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
    public void resetPasswordVerify(final String phone, final String code) {
        model.resetPasswordVerify(phone, code, new IBaseModel.ModelRequest() {

            @Override
            public void onStart() {
                if (isValid())
                    getView().openLoading();
            }

            @Override
            public void onSuccess(ModelResult result) {
                // As in registration, the success message carries the account that owns the
                // verified phone.
                String account = result.getMessage();
                // Closes every other tracked activity except RegisteredView, then moves on,
                // matching the registration flow.
                ActivityManager.getInstance().killAllActivityButNoThis(RegisteredView.class);

                Bundle bundle = new Bundle();
                bundle.putString("FlagAccount", account);
                bundle.putString("FlagCode", code);
                bundle.putString("FlagPhone", phone);

                if (isValid())
                    getView().startToActivity(SetPasswordView.class, bundle, true);
            }

            @Override
            public void onFailure(ModelResult result) {
                if (result.isFailure()) {
                    // Failures are shown only when the result is marked as a failure and the view
                    // check passes.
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
