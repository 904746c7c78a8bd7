/*
 * Sets a nickname and a password through the chat SDK, and signs in with account and password via
 * freeLogin. Both methods call onStart before their SDK request. They report through ModelResult
 * objects: flag true on success, and flag false with the SDK error message on failure.
 */
package com.dorroza.renvetix.newMVP.model.login;

import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.contract.login.SetPasswordContract;

import sdk.ChatSDK;
import sdk.IHaveAccountMessageCallback;
import sdk.IMessageCallback;

public class SetPasswordModel implements SetPasswordContract.ISetPasswordModel {

    @Override
    public void setNicknameAndPassword(String account, String code, String nickName, String password, ModelRequest requestResult) {
        requestResult.onStart();

        // Nickname and password are set for the given account and code; success passes the SDK
        // data string.
        ChatSDK.getInstance().account_setNicknameAndPassword(account, code, nickName, password, new IMessageCallback() {
            @Override
            public void succeed(String data) {
                requestResult.onSuccess(new ModelResult<String>(true, data));
            }

            @Override
            public void failure(String errMsg) {
                // On failure onEnd runs first, then onFailure receives the SDK error message.
                requestResult.onEnd();
                requestResult.onFailure(new ModelResult<String>(false, errMsg));
            }
        });
    }

    @Override
    public void freeLogin(String account, String password, ModelRequest requestResult) {

        requestResult.onStart();

        // Phone is passed as null, so the SDK signs in with account and password alone, the same
        // way the password-only login does.
        ChatSDK.getInstance().account_login(account, null, password, new IHaveAccountMessageCallback() {
            @Override
            public void succeed(String account, String data) {
                requestResult.onEnd();
                // Success forwards the SDK data string, not the account, after onEnd.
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
