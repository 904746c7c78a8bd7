/*
 * Signs in through the chat SDK using only an account and a password. The SDK's asynchronous
 * answer is turned into a ModelResult for the caller's ModelRequest. onStart fires first, and each
 * SDK callback calls onEnd before onSuccess or onFailure.
 */
package com.dorroza.renvetix.newMVP.model.login;

import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.contract.login.PasswordLoginContract;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;

public class PasswordLoginModel implements PasswordLoginContract.IPasswordLoginModel {

    @Override
    public void login(String account, String password, ModelRequest requestResult) {

        requestResult.onStart();

        // Phone is passed as null, so the SDK receives only account and password to identify the
        // user.
        ChatSDK.getInstance().account_login(account, null, password, new IHaveAccountMessageCallback() {
            @Override
            public void succeed(String account, String data) {
                requestResult.onEnd();
                requestResult.onSuccess(new ModelResult<String>(true, data));
            }

            @Override
            public void failure(String account, String errMsg) {
                requestResult.onEnd();
                requestResult.onFailure(new ModelResult<String>(false, errMsg));
            }
        });
    }
}
