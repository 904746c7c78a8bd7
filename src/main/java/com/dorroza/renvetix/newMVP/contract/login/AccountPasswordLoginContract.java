/*
 * Groups the model, view and presenter interfaces for signing in with an account, a phone and a
 * password. The model reports its outcome asynchronously through a ModelRequest typed to String.
 */
package com.dorroza.renvetix.newMVP.contract.login;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface AccountPasswordLoginContract {

    interface IAccountPasswordLoginModel extends IBaseModel {

        void login(String account, String phone, String password, ModelRequest<String> requestResult);

    }

    interface IAccountPasswordLoginView extends IBaseView {

        /**
         * Receives the account and password that the presenter's no-argument loadLocalAccount
         * produces, so the presenter is the one that finds them.
         */
        void loadLocalAccount(String account, String password);

    }

    interface IAccountPasswordLoginPresenter {

        void loadLocalAccount();

        /**
         * Argument order is account, phone, password, the same as the model's login.
         */
        void login(String account, String phone, String password);

    }
}
