/*
 * Presenter for the personal-information view; it takes all its behaviour from BasePresenter, and
 * its init step does nothing, so it adds nothing of its own.
 */
package com.dorroza.renvetix.newMVP.presenter.setMyData.myPersonalInformation;

import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.setMyData.myPersonalInformation.MyPersonalInformationContract;

public class MyPersonalInformationPresenter extends BasePresenter<MyPersonalInformationContract.IMyPersonalInformationView>
        implements MyPersonalInformationContract.IMyPersonalInformationPresenter {
    @Override
    public void init() {

    }
}
