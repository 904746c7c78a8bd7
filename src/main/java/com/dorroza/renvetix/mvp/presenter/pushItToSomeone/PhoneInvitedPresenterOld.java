/*
 * Process-wide singleton presenter for the phone-contact invite list. loadPhoneData asks the model
 * to read phone data once per process, guarded by a flag. initData does not load anything itself;
 * it only hands the model's current invite list to the view. The view therefore sees loaded
 * entries only after loadPhoneData has run.
 */
package com.dorroza.renvetix.mvp.presenter.pushItToSomeone;

import android.app.Activity;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.pushItToSomeone.PhoneInvitedModel;
import com.dorroza.renvetix.mvp.view.viewInterface.pushItToSomeone.IPhoneInvitedView;

public class PhoneInvitedPresenterOld extends OldBasePresenter<IPhoneInvitedView> {

    public static final String flag = PhoneInvitedPresenterOld.class.getName();

    private static class CreateService {
        private static final PhoneInvitedPresenterOld service = new PhoneInvitedPresenterOld();
    }

    public static PhoneInvitedPresenterOld getInstance() {
        return CreateService.service;
    }

    private PhoneInvitedModel model = null;
    /**
     * Set before the model call, so a later loadPhoneData call is skipped even if that first load
     * did not finish.
     */
    private boolean haveLoad = false;

    private PhoneInvitedPresenterOld() {
        model = new PhoneInvitedModel();
    }

    public void loadPhoneData(Activity activity) {
        if (!haveLoad) {
            haveLoad = true;
            model.loadPhoneData(activity);
        }
    }

    public void initData() {
        if (isValid()) getView().initData(model.selectAllPhoneInvited());
    }

}
