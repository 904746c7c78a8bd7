/*
 * Covers the first two steps of sign-up. getRegistrationCode asks the model to send a code to the
 * phone and starts the view's countdown once the request succeeds. registerAccount sends phone and
 * code. On success it stores the returned account and the phone in preferences, closes the other
 * activities, saves a default head image for the new account, and opens SetPasswordView. The
 * Bundle passes account, code and phone on to the next screen.
 */
package com.dorroza.renvetix.newMVP.presenter.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.login.RegisterAccountContract;
import com.dorroza.renvetix.newMVP.model.login.RegisterAccountModel;
import com.dorroza.renvetix.newMVP.viewImpl.login.RegisteredView;
import com.dorroza.renvetix.newMVP.viewImpl.login.SetPasswordView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

import java.io.File;

public class RegisterAccountPresenter extends BasePresenter<RegisterAccountContract.IRegisterAccountView>
        implements RegisterAccountContract.IRegisterAccountPresenter{

    private RegisterAccountModel model = null;

    @Override
    public void init() {
        model = new RegisterAccountModel();
    }

    @Override
    public void getRegistrationCode(String phone) {
        model.getRegistrationCode(phone, new IBaseModel.ModelRequest() {
            @Override
            public void onStart() {
                if (isValid()) {
                    getView().openLoading();
                }
            }

            @Override
            public void onSuccess(ModelResult result) {
                if (isValid()) {
                    // The countdown starts only after the request succeeds. A failed request
                    // leaves the button usable and shows the server message.
                    getView().startCountdown();
                }
            }

            @Override
            public void onFailure(ModelResult result) {
                if (result.isFailure()) {
                    if (isValid())
                        getView().showPrompt(result.getMessage());
                }
            }

            @Override
            public void onEnd() {
                if (isValid())
                    getView().closeLoading();
            }
        });
    }

    @Override
    public void registerAccount(final String phone, final String code) {
        model.registerAccount(phone, code, new IBaseModel.ModelRequest() {

            @Override
            public void onStart() {
                if (isValid()) {
                    getView().openLoading();
                }
            }

            @Override
            public void onSuccess(ModelResult result) {
                // On success the model's message is the newly created account, not display text.
                String account = result.getMessage();
                // Saved now so that a later password login or loadLocalAccount can find this
                // account even before a password is set.
                PhoneSharedDataConst.addLoginAccount(mContext, account);
                PhoneSharedDataConst.addLoginPhone(mContext, phone);


                // Closes every other activity tracked by ActivityManager except RegisteredView,
                // ahead of moving to SetPasswordView.
                ActivityManager.getInstance().killAllActivityButNoThis(RegisteredView.class);
                // SetPasswordView reads these three keys. ResetPasswordPresenter fills the same
                // keys, so both flows hand it identical extras.
                Bundle bundle = new Bundle();
                bundle.putString("FlagAccount", account);
                bundle.putString("FlagCode", code);
                bundle.putString("FlagPhone", phone);

                // The bundled default_head3 image becomes the new account's head image until the
                // user picks another.
                Bitmap defaultHeadIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_head3);
                //创建文件夹
                String path = AndroidTools.getExternalImageDirPath();
                // Makes sure the myheadimage folder exists under the external image directory
                // before the file is written into it.
                AndroidTools.createFolder(path, "myheadimage");
                // The file is named after the account, so account 1001 is saved as
                // myheadimage/1001.jpg. That name is how a head image is later found for an
                // account.
                AndroidTools.saveToJPG(defaultHeadIcon, path + File.separator + "myheadimage", account + ".jpg");


                if (isValid()) {
                    // The third argument is true here as on every other screen change in these
                    // presenters.
                    getView().startToActivity(SetPasswordView.class, bundle, true);
                }
            }

            @Override
            public void onFailure(ModelResult result) {
                if (result.isFailure()) {
                    if (isValid())
                        getView().showPrompt(result.getMessage());
                }
            }

            @Override
            public void onEnd() {
                if (isValid())
                    getView().closeLoading();
            }
        });
    }
}
