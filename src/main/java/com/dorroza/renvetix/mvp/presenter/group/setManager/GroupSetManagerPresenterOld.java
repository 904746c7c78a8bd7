/*
 * Loads a group's members from GroupMemberDBProcessor for the group settings screen and prepends
 * two placeholder rows whose only field set is the member name, "add" and "subtract". Both load
 * methods insert at index 0 twice, so the final order is add, subtract, then the members.
 * refreshData only tells the view to redraw, without reloading anything.
 */
package com.dorroza.renvetix.mvp.presenter.group.setManager;

import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.IGroupSetManagerView;

import java.util.List;

/**
 * 群聊中，进入管理员界面，初始化数据
 */

public class GroupSetManagerPresenterOld extends OldBasePresenter<IGroupSetManagerView> {

    private GroupSetManagerPresenterOld (){

    }

    public static GroupSetManagerPresenterOld getInstance (){
        return CreateService.service;
    }


    /**
     * 初始化数据
     * 根据群账号，去数据库中找到 所有群成员
     * @param groupAccount
     */
    public void initMemberData(String groupAccount,String myflag){
        if(this.isValid()){
            // The list returned by selectAll is changed in place, so it must accept insertions.
            List<GroupMemberDB> list = GroupMemberDBProcessor.getInstance().selectAll(groupAccount,myflag);
            GroupMemberDB subtract = new GroupMemberDB();
            subtract.setMemberName("subtract");
            list.add(0,subtract);
            GroupMemberDB add = new GroupMemberDB();
            add.setMemberName("add");
            // "subtract" is inserted first and "add" goes in front of it, so "add" ends up in the
            // first position.
            list.add(0,add);
            this.getView().initMemberData(list);
        }
    }

    /**
     * 设置界面 对群 两者关系 发生了改变
     * @param groupAccount
     */
    public void refreshMemberData(String groupAccount,String myflag ){
        // A null group account returns without touching the view; initMemberData has no such early
        // return.
        if(groupAccount == null){
            return;
        }
        if(this.isValid()){
            List<GroupMemberDB> list = GroupMemberDBProcessor.getInstance().selectAll(groupAccount,myflag);
            GroupMemberDB subtract = new GroupMemberDB();
            subtract.setMemberName("subtract");
            list.add(0,subtract);
            GroupMemberDB add = new GroupMemberDB();
            add.setMemberName("add");
            list.add(0,add);
            this.getView().refreshMemberData(list);
        }
    }

    /**
     * 设置界面 统一 更新数据
     */
    public void refreshData() {
        if(this.isValid()){
            this.getView().refreshData();
        }
    }

    private static class CreateService{
        private static final GroupSetManagerPresenterOld service = new GroupSetManagerPresenterOld();
    }
}
