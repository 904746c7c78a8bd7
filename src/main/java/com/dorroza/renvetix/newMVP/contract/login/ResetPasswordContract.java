/*
 * Declares a two-step password reset by phone. The model first requests an SMS code, then verifies
 * the phone together with that code. Both steps report back through a ModelRequest.
 */
package com.dorroza.renvetix.newMVP.contract.login;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface ResetPasswordContract {

    interface IResetPasswordModel extends IBaseModel {

        void getSMSCode(String phone, ModelRequest requestResult);

        void resetPasswordVerify(String phone, String code, ModelRequest requestResult);
    }

    interface IResetPasswordView extends IBaseView {

        /**
         * The view's only call of its own.
         */
        void startCountdown();

    }

    interface IResetPasswordPresenter {

        void getSMSCode(String phone);

        void resetPasswordVerify(String phone, String code);
    }
}
