/*
 * Signs in through the chat SDK with account, phone and password, and wraps the SDK's asynchronous
 * answer in a ModelResult for the caller's ModelRequest. onStart fires before the SDK call. Each
 * SDK callback then calls onEnd followed by onSuccess or onFailure.
 */
package com.dorroza.renvetix.newMVP.model.login;

import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.contract.login.AccountPasswordLoginContract;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;

public class AccountPasswordLoginModel implements AccountPasswordLoginContract.IAccountPasswordLoginModel {

    @Override
    public void login(String account, String phone, String password, ModelRequest<String> requestResult) {

        requestResult.onStart();

        ChatSDK.getInstance().account_login(account, phone, password, new IHaveAccountMessageCallback() {
            @Override
            public void succeed(String account, String data) {
                // onEnd runs before the result, so any end-of-request handling has already
                // happened when onSuccess receives the SDK data string.
                requestResult.onEnd();
                requestResult.onSuccess(new ModelResult<String>(true, data));
            }

            @Override
            public void failure(String account, String errMsg) {
                requestResult.onEnd();
                // The failure result carries the SDK error message with the flag false.
                requestResult.onFailure(new ModelResult<String>(false, errMsg));
            }
        });
    }
}
