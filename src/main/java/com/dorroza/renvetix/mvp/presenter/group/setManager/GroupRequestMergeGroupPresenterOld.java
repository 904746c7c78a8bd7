/*
 * Keeps the list of merge-group requests in a GroupRequestMergeGroupModel that is loaded once in
 * the constructor. Every add, remove or update is applied to the model first; its result decides
 * what is written through GroupRequestMergeGroupDBProcessor and which position the view is told
 * about when isValid() holds. transform copies only the type, message, group account and group
 * name into the database row.
 */
package com.dorroza.renvetix.mvp.presenter.group.setManager;

import com.dorroza.renvetix.SQliteDB.bean.GroupRequestMergeGroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestMergeGroupDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;
import com.dorroza.renvetix.mvp.model.detailInfo.GroupRequestMergeGroupModel;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupRequestMergeGroupLogicView;

public class GroupRequestMergeGroupPresenterOld extends OldBasePresenter<IGroupRequestMergeGroupLogicView> {
    private GroupRequestMergeGroupModel model = null;
    private GroupRequestMergeGroupPresenterOld(){
        model = new GroupRequestMergeGroupModel();
        // The load happens once, when the singleton is created, so initData only pushes the list
        // already in memory.
        model.initAndLoad();
    }

    public static GroupRequestMergeGroupPresenterOld getInstance(){
        return CreateService.service;
    }

    public void initData() {
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    public void add(GroupRequestMergeGroup data) {
        // A return of -1 means the request was new; any other value is the position of a matching
        // request already in the list.
        int rtn = model.add(data);
        GroupRequestMergeGroupDB dbData = transform(data);
        if(rtn == -1){
            GroupRequestMergeGroupDBProcessor.getInstance().add(dbData);
            if(this.isValid()){
                this.getView().add(data);
            }
        }else{
            //删除旧的数据。然后添加新的
            model.remove(data);
            GroupRequestMergeGroupDBProcessor.getInstance().delete(dbData);
            if(this.isValid()){
                this.getView().remove(rtn);
            }
            // The request is added again to both the model and the database after the old copies
            // are deleted, so exactly one copy remains.
            model.add(data);
            GroupRequestMergeGroupDBProcessor.getInstance().add(dbData);
            if(this.isValid()){
                this.getView().add(data);
            }
        }
    }

    public void remove(GroupRequestMergeGroup data) {
        int rtn = model.remove(data);
        GroupRequestMergeGroupDB dbData = transform(data);
        // A request that is not in the model is neither deleted from the database nor reported to
        // the view.
        if(rtn >= 0){
            GroupRequestMergeGroupDBProcessor.getInstance().delete(dbData);
            if(this.isValid()){
                this.getView().remove(rtn);
            }
        }
    }

    public void update(GroupRequestMergeGroup data) {
        int rtn = model.update(data);
        GroupRequestMergeGroupDB dbData = transform(data);
        // As with remove, the database and the view are touched only when the model found the
        // request.
        if(rtn >= 0){
            GroupRequestMergeGroupDBProcessor.getInstance().update(dbData);
            if(this.isValid()){
                this.getView().update(rtn,data);
            }
        }
    }

    private GroupRequestMergeGroupDB transform(GroupRequestMergeGroup data){
        GroupRequestMergeGroupDB rtn = new GroupRequestMergeGroupDB();
        rtn.setType(data.getType());
        rtn.setMessage(data.getMessage());
        rtn.setGroupAccount(data.getGroupAccount());
        rtn.setGroupName(data.getGroupName());
        return rtn;
    }
    private static class CreateService{
        private static final GroupRequestMergeGroupPresenterOld service = new GroupRequestMergeGroupPresenterOld();
    }
}
