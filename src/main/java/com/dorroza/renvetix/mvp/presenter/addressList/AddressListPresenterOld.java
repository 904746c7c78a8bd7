/*
 * Presenter singleton for the friend list. It owns one AddressListModel, loaded once when the
 * instance is first created, and forwards model results to an IAddressListView. Every view call is
 * guarded by isValid(), so model work can happen with no view attached. Removing a friend updates
 * the model, then the local FriendDBProcessor store, then the view.
 */
package com.dorroza.renvetix.mvp.presenter.addressList;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.addressList.AddressListModel;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.IAddressListView;

public class AddressListPresenterOld extends OldBasePresenter<IAddressListView> {

    public static final String flag = AddressListPresenterOld.class.getName();

    private AddressListModel model = null;

    private AddressListPresenterOld() {
        model = new AddressListModel();
        model.initAndLoad();
    }

    /**
     * Holder class: the single instance is created the first time getInstance() runs, and that
     * also triggers the first model load.
     */
    private static class CreateService {
        private static final AddressListPresenterOld service = new AddressListPresenterOld();
    }

    public static AddressListPresenterOld getInstance() {
        return CreateService.service;
    }

    public void initData() {
        if(isValid()) {
            getView().initData(model.selectAll());
        }
    }

    public void refreshData() {
        if(isValid()) {
            // The reload happens only when isValid() is true. Clearing first makes the reload
            // start from an empty model.
            model.clear();
            model.initAndLoad();
            getView().refreshData(model.selectAll());
        }
    }

    /**
     * 获取“我”的备注或昵称
     */
    public String getMyRemark(String account) {
        // The current user's own account maps to the nickname on their account record; any other
        // account is looked up in the model. account must not be null.
        if(account.equals(App.getInstance().myAccount())) {
            return App.getInstance().getMyAccountDB().getNickname();
        }else{
            return model.getMyRemark(account);
        }
    }

    public void refreshSystemFlag() {
        if(isValid()) {
            getView().refreshSystemFlag();
        }
    }

    public boolean isHave(String account) {
        return model.isHave(account) >= 0;
    }

    public void remove(String account) {
        // A negative index means the account was not in the model, so neither the stored row nor
        // the view is touched.
        int rtn = model.remove(account);
        if(rtn >= 0) {
            FriendDBProcessor.getInstance().delete(account, App.getInstance().myAccount());
        }

        if(rtn >= 0 && isValid()) {
            getView().remove(rtn);
        }
    }

    public int getFriendCount() {
        return model.getFriendCount();
    }

}
