/*
 * Builds the pick lists for adding or removing group members. The add path loads the model with
 * initAndLoad and then drops everyone in removeList, leaving only people who are not yet members.
 * The delete path builds the list from removeList itself. It sorts the members, inserts a letter
 * header before each run of names sharing a pinyin initial, and groups names whose initial is not
 * A to Z under one "#" header at the end. It finally removes the current user's own row. The init
 * and refresh variants do the same work and differ only in the view callback they use.
 */
package com.dorroza.renvetix.mvp.presenter.group.setManager;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;
import com.dorroza.renvetix.mvp.model.detailInfo.GroupAddSubtractMemberModel;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupAddMemberView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyPinyinTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAddSubtractMemberPresenterOld extends OldBasePresenter<IGroupAddMemberView> {
    private GroupAddSubtractMemberModel model = null;

    private GroupAddSubtractMemberPresenterOld(){
        model = new GroupAddSubtractMemberModel();
    }

    public static GroupAddSubtractMemberPresenterOld getInstance(){
        return CreateService.service;
    }

    /**
     * 添加群成员
     * @param removeList 要从数据源中移除的 群成员
     */
    public void initDataForAddFlag(List<GroupMemberDB> removeList) {
        // Unlike the delete path, nothing is loaded at all when the view is not valid.
        if(this.isValid()){
            model.initAndLoad();
            if(removeList != null){
                int len = removeList.size();
                for(int i = 0;i < len;++i){
                    // Rows are matched by member account. An account in removeList that is not in
                    // the model is simply not found.
                    model.remove(removeList.get(i).getMemberAccount());
                }
            }
            this.getView().initData(model.selectAll());
        }
    }

    /**
     * 删除成员
     * @param removeList 要从数据源中移除的 群成员
     */
    public void initDataForDeleteFlag(List<GroupMemberDB> removeList) {

        model.clear();
        if(removeList == null){
            // A null list puts an empty model on screen. This call is made without the isValid
            // check used at the end of the method.
            this.getView().initData(model.selectAll());
            return;
        }
        int len = removeList.size();
        List<GroupAddSubtractMember> dataList = new ArrayList<>();
        for(int i = 0;i < len;++i){
            GroupMemberDB member = removeList.get(i);
            GroupAddSubtractMember addData = new GroupAddSubtractMember();
            // Member rows are built with type 3, and the header rows below with type 2.
            addData.setType(3);
            addData.setAccount(member.getMemberAccount());
            addData.setText(member.getMemberName());
            dataList.add(addData);
        }

        // Sorting uses GroupAddSubtractMember's own ordering, so names with the same initial
        // become adjacent and receive a single header.
        Collections.sort(dataList);
        len = dataList.size();
        String pinyinFlag = "";
        List<GroupAddSubtractMember> tmpList = new ArrayList<>();
        for(int i = 0;i < len;++i){
            GroupAddSubtractMember check = dataList.get(i);
            String curFlag = MyPinyinTool.getFirstPinyinChat(check.getText());
            boolean isA_Z = AndroidTools.isA_Z(curFlag);
            // pinyinFlag starts empty, so the first A to Z name always gets a header. The
            // comparison ignores case. For example, initials a, A, B in that order produce a
            // header "a" before the first row and a header "B" before the third, because "A"
            // matches "a".
            if(curFlag.equalsIgnoreCase(pinyinFlag) == false && isA_Z){
                pinyinFlag = curFlag;
                GroupAddSubtractMember flag = new GroupAddSubtractMember();
                flag.setType(2);
                flag.setText(curFlag);
                model.add(flag);
            }
            if(isA_Z){
                model.add(check);
            }
            if(isA_Z == false){
                // Names that are not A to Z skip the letter headers and are held back here in
                // their sorted order.
                tmpList.add(check);
            }
        }

        // The "#" header is added only when at least one such name exists, and it is placed after
        // all the letter groups.
        if(tmpList.size() >= 1){
            GroupAddSubtractMember flag = new GroupAddSubtractMember();
            flag.setType(2);
            flag.setText("#");
            model.add(flag);
            model.add(tmpList);
        }

        String myAccount = App.getInstance().getMyAccountDB().getAccount();
        // The own account is removed after the list is fully built, whichever letter group it fell
        // into.
        model.remove(myAccount);

        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }



    /**
     * 删除成员
     * @param removeList 要从数据源中移除的 群成员
     */
    public void refreshDataForDelete(List<GroupMemberDB> removeList) {
        // Same build as initDataForDeleteFlag; only the final view callback differs.
        model.clear();
        if(removeList == null){
            this.getView().refreshData(model.selectAll());
            return;
        }
        int len = removeList.size();
        List<GroupAddSubtractMember> dataList = new ArrayList<>();
        for(int i = 0;i < len;++i){
            GroupMemberDB member = removeList.get(i);
            GroupAddSubtractMember addData = new GroupAddSubtractMember();
            addData.setType(3);
            addData.setAccount(member.getMemberAccount());
            addData.setText(member.getMemberName());
            dataList.add(addData);
        }

        Collections.sort(dataList);
        len = dataList.size();
        String pinyinFlag = "";
        List<GroupAddSubtractMember> tmpList = new ArrayList<>();
        for(int i = 0;i < len;++i){
            GroupAddSubtractMember check = dataList.get(i);
            String curFlag = MyPinyinTool.getFirstPinyinChat(check.getText());
            boolean isA_Z = AndroidTools.isA_Z(curFlag);
            if(curFlag.equalsIgnoreCase(pinyinFlag) == false && isA_Z){
                pinyinFlag = curFlag;
                GroupAddSubtractMember flag = new GroupAddSubtractMember();
                flag.setType(2);
                flag.setText(curFlag);
                model.add(flag);
            }
            if(isA_Z){
                model.add(check);
            }
            if(isA_Z == false){
                tmpList.add(check);
            }
        }

        if(tmpList.size() >= 1){
            GroupAddSubtractMember flag = new GroupAddSubtractMember();
            flag.setType(2);
            flag.setText("#");
            model.add(flag);
            model.add(tmpList);
        }

        String myAccount = App.getInstance().getMyAccountDB().getAccount();
        model.remove(myAccount);

        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }
    public void refreshDataForAdd(List<GroupMemberDB> removeList) {
        // The model is cleared and fully reloaded before the exclusions are applied, so accounts
        // excluded by an earlier call come back unless they are in this removeList.
        model.clear();
        model.initAndLoad();
        if(removeList != null){
            int len = removeList.size();
            for(int i = 0;i < len;++i){
                model.remove(removeList.get(i).getMemberAccount());
            }
        }

        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }



    private static class CreateService{
        private static final GroupAddSubtractMemberPresenterOld service = new GroupAddSubtractMemberPresenterOld();
    }
}
