/*
 * Implements the personal information model contract, which declares nothing beyond the base model
 * interface.
 */
package com.dorroza.renvetix.newMVP.model.setMyData.myPersonalInformation;

import com.dorroza.renvetix.newMVP.contract.setMyData.myPersonalInformation.MyPersonalInformationContract;

public class MyPersonalInformationModel implements MyPersonalInformationContract.IMyPersonalInformationModel {
}
