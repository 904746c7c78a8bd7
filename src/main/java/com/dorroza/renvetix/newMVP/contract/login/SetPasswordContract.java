/*
 * Declares the model and presenter interfaces for setting a nickname and a password. A sign-in
 * step, freeLogin, takes an account and a password. The presenter methods mirror the model's
 * methods without the callback argument.
 */
package com.dorroza.renvetix.newMVP.contract.login;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface SetPasswordContract {

    interface ISetPasswordModel extends IBaseModel {

        /**
         * Account and code identify the user; nickName and password are the values being set.
         */
        void setNicknameAndPassword(String account, String code, String nickName, String password, ModelRequest requestResult);

        /**
         * Takes no phone and no code, only the account and the password.
         */
        void freeLogin(String account, String password, ModelRequest requestResult);
    }

    /**
     * Declares nothing beyond the base view interface.
     */
    interface ISetPasswordView extends IBaseView {

    }

    interface ISetPasswordPresenter {

        void setNicknameAndPassword(String account, String code, String nickName, String password);

        void freeLogin(String account, String password);
    }
}
