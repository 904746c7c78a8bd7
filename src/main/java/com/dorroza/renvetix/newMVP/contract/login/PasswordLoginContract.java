/*
 * Declares the model, view and presenter interfaces for signing in with an account and a password,
 * without a phone.
 */
package com.dorroza.renvetix.newMVP.contract.login;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface PasswordLoginContract {

    interface IPasswordLoginModel extends IBaseModel {

        void login(String account, String password, ModelRequest requestResult);

    }

    interface IPasswordLoginView extends IBaseView {

        void loadLocalAccount(String phone);

        /**
         * Shows the head image for the given account.
         */
        void loadHeadImage(String account);
    }

    interface IPasswordLoginPresenter {

        void loadLocalAccount();

        /**
         * Only the password is passed here, so the presenter must get the account the model's
         * login needs from somewhere other than this call.
         */
        void login(String password);

    }
}
