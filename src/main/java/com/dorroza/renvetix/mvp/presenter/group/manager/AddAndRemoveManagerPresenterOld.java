/*
 * Promotes a group member to manager or demotes them back to plain member, then reloads the member
 * list on screen. Each action first edits the member's row through GroupMemberDBProcessor, keyed
 * by group, member and the caller's myflag. It then clears and refills the
 * AddAndRemoveManagerModel from that group, so the view always receives a full, fresh list. The
 * model is held by the single CreateService instance, so every screen using this presenter shares
 * it.
 */
package com.dorroza.renvetix.mvp.presenter.group.manager;

import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;
import com.dorroza.renvetix.mvp.model.group.manager.AddAndRemoveManagerModel;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IAddAndRemoveManagerView;

/**
 * 将 普通成员 升级为 管理员的 Presenter
 */

public class AddAndRemoveManagerPresenterOld extends OldBasePresenter<IAddAndRemoveManagerView> {
    private AddAndRemoveManagerModel model = null;
    private AddAndRemoveManagerPresenterOld (){
        model =  new AddAndRemoveManagerModel();
    }


    public static AddAndRemoveManagerPresenterOld getInstance (){
        return CreateService.service;
    }

    public void initAddManager(String groupAccount) {
        // Clearing before loading keeps members of a previously shown group out of the list.
        model.clear();
        model.initLoadAllMember(groupAccount);
        // The model is loaded even when the view is gone; only the callback is skipped.
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    public void addNewManager(AddAndRemoveManager member,String myflag) {
        // When the member has no local row, nothing is written, but the list below is still
        // reloaded and pushed to the view.
        GroupMemberDB groupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(member.getGroupAccount(), member.getMemberAccount(), myflag);
        /**
         * 1，数据库中 设置为 管理员
         */
        if(groupMemberDB != null){
            groupMemberDB.setAccessLevel(GroupAccessLevel.GAL_Manager);
            GroupMemberDBProcessor.getInstance().update(groupMemberDB, myflag);
        }


        /**
         * 2，刷新 UI
         */
        model.clear();
        // The reload comes after the database write, so the new access level appears in the list
        // the view receives.
        model.initLoadAllMember(member.getGroupAccount());
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }

    public void refreshData(String groupAccount) {
        model.clear();
        model.initLoadAllMember(groupAccount);
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }

    public void removeManager(AddAndRemoveManager member,String myflag) {
        GroupMemberDB groupMemberDB = GroupMemberDBProcessor.getInstance().selectOne(member.getGroupAccount(), member.getMemberAccount(), myflag);
        /**
         * 1，数据库中 设置为 普通成员
         */
        if(groupMemberDB != null){
            // Same steps as addNewManager, except that the access level is set back to GAL_Member.
            groupMemberDB.setAccessLevel(GroupAccessLevel.GAL_Member);
            GroupMemberDBProcessor.getInstance().update(groupMemberDB, myflag);
        }

        /**
         * 2，刷新 UI
         */
        model.clear();
        model.initLoadAllMember(member.getGroupAccount());
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }

    private static class CreateService{
        private static final AddAndRemoveManagerPresenterOld service = new AddAndRemoveManagerPresenterOld();
    }
}
