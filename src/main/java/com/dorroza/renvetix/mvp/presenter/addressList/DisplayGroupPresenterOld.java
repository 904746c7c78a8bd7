/*
 * Presenter singleton for the group list. It holds one DisplayGroupModel and pushes its full
 * contents to an IDisplayGroupView. The model is not loaded at construction, so initData or
 * refreshData must run before selectAll has data to return.
 */
package com.dorroza.renvetix.mvp.presenter.addressList;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;
import com.dorroza.renvetix.mvp.model.addressList.DisplayGroupModel;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.IDisplayGroupView;

public class DisplayGroupPresenterOld extends OldBasePresenter<IDisplayGroupView> {

    public static final String flag = AddressListPresenterOld.class.getName();

    private DisplayGroupModel model = null;

    private DisplayGroupPresenterOld() {
        model = new DisplayGroupModel();
    }

    private static class CreateService {
        private static final DisplayGroupPresenterOld service = new DisplayGroupPresenterOld();
    }

    public static DisplayGroupPresenterOld getInstance() {
        return CreateService.service;
    }

    public void initData() {
        // Loads even when no view is attached; only the view update is skipped.
        model.initAndLoad();
        if(isValid()) {
            getView().initData(model.selectAll());
        }
    }

    public void remove(String account) {
        // A negative index means no matching group, and the view is left unchanged.
        int rtn = model.remove(account);

        if(rtn >= 0 && isValid()) {
            getView().remove(rtn);
        }
    }

    public void update(DisplayGroup updateData) {
        // Add and update change the model and then resend the whole list rather than a single row.
        model.update(updateData);
        if(isValid()) {
            getView().refreshData(model.selectAll());
        }
    }

    public void add(DisplayGroup addData) {
        model.add(addData);
        if(isValid()) {
            getView().refreshData(model.selectAll());
        }
    }

    public void refreshData() {
        // Unlike the friend-list presenter, this does not clear the model before reloading.
        model.initAndLoad();
        if(isValid()) {
            getView().refreshData(model.selectAll());
        }
    }

    public int getGroupCount() {
        return model.getGroupCount();
    }

}
