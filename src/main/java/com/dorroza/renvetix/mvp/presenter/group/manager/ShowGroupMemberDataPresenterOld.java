package com.dorroza.renvetix.mvp.presenter.group.manager;

import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.group.manager.ShowGroupMemberDataModel;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IShowGroupMemberDataView;

/**
 * Each action clears the shared model, runs one model operation for the group, then pushes the
 * model's full list to the view if one is attached.
 */
public class ShowGroupMemberDataPresenterOld extends OldBasePresenter<IShowGroupMemberDataView> {
    private ShowGroupMemberDataModel model = null;

    private ShowGroupMemberDataPresenterOld (){
        model =  new ShowGroupMemberDataModel();
    }
    public static ShowGroupMemberDataPresenterOld getInstance (){
        return CreateService.service;
    }

    /**
     * groupDonotTalk and exitGroup report through initData, like initCanNotTalk. Only refreshData
     * uses the view's refresh callback.
     */
    public void  groupDonotTalk (String groupAccount){
        model.clear();
        model.groupDonotTalk(groupAccount);
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    public void  initCanNotTalk (String groupAccount){
        model.clear();
        model.loadCanNotTalk(groupAccount);
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    public void exitGroup(String groupAccount) {
        model.clear();
        model.exitGroup(groupAccount);
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    /**
     * Loads the same data as initCanNotTalk and differs only in which view callback receives it.
     */
    public void refreshData(String groupAccount) {
        model.clear();
        model.loadCanNotTalk(groupAccount);
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }


    private static class CreateService{
        private static final ShowGroupMemberDataPresenterOld service = new ShowGroupMemberDataPresenterOld();
    }
}
