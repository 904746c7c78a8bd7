/*
 * Declares a two-step registration by phone. The model first requests a registration code, then
 * registers with the phone and that code. Both steps report through a ModelRequest.
 */
package com.dorroza.renvetix.newMVP.contract.login;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface RegisterAccountContract {

    interface IRegisterAccountModel extends IBaseModel {

        void getRegistrationCode(String phone, ModelRequest requestResult);

        void registerAccount(String phone, String code,ModelRequest requestResult);
    }

    interface IRegisterAccountView extends IBaseView {

        /**
         * The view's only call of its own.
         */
        void startCountdown();

    }

    interface IRegisterAccountPresenter {

        void getRegistrationCode(String phone);

        void registerAccount(String phone, String code);
    }
}
