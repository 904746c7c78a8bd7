/*
 * Loads every member of a group into an AddAndRemoveManagerModel for the group-transfer screen.
 * initData and refreshData do the same load and differ only in which view callback receives the
 * list.
 */
package com.dorroza.renvetix.mvp.presenter.group.manager;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.group.manager.AddAndRemoveManagerModel;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.ITransferGroupView;

/**
 * 转让群
 */

public class TransferGroupPresenterOld extends OldBasePresenter<ITransferGroupView> {
    private AddAndRemoveManagerModel model = null;
    private TransferGroupPresenterOld (){
        model =  new AddAndRemoveManagerModel();
    }


    public static TransferGroupPresenterOld getInstance (){
        return CreateService.service;
    }

    public void initData(String groupAccount) {
        // Clearing first keeps members of another group from mixing into the list.
        model.clear();
        model.initLoadAllMember(groupAccount);
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }



    public void refreshData(String groupAccount) {
        model.clear();
        model.initLoadAllMember(groupAccount);
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }

    private static class CreateService{
        private static final TransferGroupPresenterOld service = new TransferGroupPresenterOld();
    }
}
