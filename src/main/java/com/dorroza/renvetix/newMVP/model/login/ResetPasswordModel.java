/*
 * Runs the two password-reset steps against the chat SDK: requesting an SMS code for a phone, then
 * verifying phone and code. Each method calls onStart before its SDK request. Each SDK callback
 * calls onEnd, then onSuccess with flag true or onFailure with flag false and the SDK error
 * message.
 */
package com.dorroza.renvetix.newMVP.model.login;

import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.contract.login.ResetPasswordContract;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;
import sdk.IMessageCallback;

public class ResetPasswordModel implements ResetPasswordContract.IResetPasswordModel {

    @Override
    public void getSMSCode(String phone, ModelRequest requestResult) {
        requestResult.onStart();

        // The plain message callback carries no account, so success forwards only the SDK data
        // string.
        ChatSDK.getInstance().account_getResetPasswordCode(phone, new IMessageCallback() {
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
    public void resetPasswordVerify(String phone, String code, ModelRequest requestResult) {

        requestResult.onStart();

        // Uses the callback that also reports an account, so verification can tell the caller
        // which account the phone belongs to.
        ChatSDK.getInstance().account_resetPasswordVerify(phone, code, new IHaveAccountMessageCallback() {

            @Override
            public void succeed(String account, String data) {
                requestResult.onEnd();
                // Success forwards the account from the SDK rather than its data string; the
                // caller gets the account as the result value.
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
