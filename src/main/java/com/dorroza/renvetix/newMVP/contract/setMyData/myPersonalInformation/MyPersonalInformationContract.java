/*
 * Declares the model, view and presenter interfaces for personal information. The model and view
 * only inherit from the base interfaces, and the presenter declares no methods.
 */
package com.dorroza.renvetix.newMVP.contract.setMyData.myPersonalInformation;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

public interface MyPersonalInformationContract {

    interface IMyPersonalInformationModel extends IBaseModel {
    }

    interface IMyPersonalInformationView extends IBaseView {
    }

    interface IMyPersonalInformationPresenter {

    }
}
