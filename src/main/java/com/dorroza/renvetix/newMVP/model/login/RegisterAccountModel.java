/*
 * Runs the two registration steps against the chat SDK: requesting a code for a phone, then
 * registering with phone and code. Each method calls onStart before its SDK request. Each SDK
 * callback calls onEnd, then onSuccess with flag true or onFailure with flag false and the SDK
 * error message.
 */
package com.dorroza.renvetix.newMVP.model.login;

import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.contract.login.RegisterAccountContract;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;
import sdk.IMessageCallback;

public class RegisterAccountModel implements RegisterAccountContract.IRegisterAccountModel {

    @Override
    public void getRegistrationCode(String phone, ModelRequest requestResult) {

        requestResult.onStart();

        // Uses the plain message callback, whose answers carry no account, so success forwards
        // only the SDK data string.
        ChatSDK.getInstance().account_registrationCode(phone, new IMessageCallback() {
            @Override
            public void succeed(String data) {
                requestResult.onEnd();
                requestResult.onSuccess(new ModelResult<String>(true, data));
            }

            @Override
            public void failure(String errMsg) {
                requestResult.onEnd();
                requestResult.onFailure(new ModelResult<String>(false, errMsg));
            }
        });
    }

    @Override
    public void registerAccount(String phone, String code, ModelRequest requestResult) {

        requestResult.onStart();

        // Uses the callback that also carries an account, since registering yields one.
        ChatSDK.getInstance().account_registration(phone, code, new IHaveAccountMessageCallback() {

            @Override
            public void succeed(String account, String data) {
                requestResult.onEnd();
                // Success forwards the account the SDK returns, not its data string, so the caller
                // receives the new account as the result value.
                requestResult.onSuccess(new ModelResult<String>(true, account));
            }

            @Override
            public void failure(String account, String errMsg) {
                requestResult.onEnd();
                requestResult.onFailure(new ModelResult<String>(false, errMsg));
            }
        });
    }
}
