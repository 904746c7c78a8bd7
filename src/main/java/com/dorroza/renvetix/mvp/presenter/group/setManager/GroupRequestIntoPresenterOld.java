/*
 * Manages the join requests for a group. Requests are stored through GroupRequestIntoDBProcessor
 * under the current user's account, and GroupRequestIntoModel holds the list the view shows.
 * initData and refreshData reload the model for a group. remove and update change the model and
 * the database together and tell the view only the affected position. add writes to the database
 * only. transform builds the database row and stamps it with myAccount().
 */
package com.dorroza.renvetix.mvp.presenter.group.setManager;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestIntoResultType;
import com.dorroza.renvetix.mvp.model.detailInfo.GroupRequestIntoModel;
import com.dorroza.renvetix.mvp.view.viewInterface.detailInfo.setManager.IGroupRequestIntoLogicView;

public class GroupRequestIntoPresenterOld extends OldBasePresenter<IGroupRequestIntoLogicView> {
    /**
     * flag holds this class's fully qualified name as a string.
     */
    public final static String flag = GroupRequestIntoPresenterOld.class.getName();

    private GroupRequestIntoModel model = null;
    private GroupRequestIntoPresenterOld(){
        model = new GroupRequestIntoModel();
    }

    public static GroupRequestIntoPresenterOld getInstance(){
        return CreateService.service;
    }

    public void initData(String groupAccount) {
        // initData and refreshData load the same way and differ only in the view callback.
        model.initAndLoad(groupAccount);
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
    }

    public void refreshData(String groupAccount) {
        model.initAndLoad(groupAccount);
        if(this.isValid()){
            this.getView().refreshData(model.selectAll());
        }
    }


    public void deleteAllHaveAdded(String groupAccount){
        // Deletes the group's handled requests in the database, then refreshData reloads the model
        // so they also leave the screen.
        GroupRequestIntoDBProcessor.getInstance().deleteAllHaveDone(groupAccount, App.getInstance().myAccount());
        refreshData(groupAccount);
    }


    public GroupRequestInto isHave(String groupAccount,String memberAccount){
        return model.isHave(groupAccount,memberAccount);
    }

    //此过程不会触发 刷新界面; 同一人再次申请时覆盖旧的记录 (推送可能并发到达, 所以同步)
    public synchronized void add(GroupRequestInto data) {
        // Synchronizing makes the existence check and the write one step. Without it, two pushes
        // for the same person could both see no row and both insert.
        if(GroupRequestIntoDBProcessor.getInstance().isHave(data.getGroupAccount(), data.getAccount(), App.getInstance().myAccount())){
            GroupRequestIntoDBProcessor.getInstance().update(transform(data), App.getInstance().myAccount());
        }else{
            GroupRequestIntoDBProcessor.getInstance().add(transform(data));
        }
    }
    //只更新该条, 不会整体刷新界面
    public void remove(GroupRequestInto data) {
        // model.remove returns the row's position. The database row is deleted either way, but the
        // view is told only when the position is not negative.
        int rtn = model.remove(data);
        GroupRequestIntoDBProcessor.getInstance().delete(data.getGroupAccount(), data.getAccount(), App.getInstance().myAccount());
        if(rtn >= 0 && this.isValid()){
            this.getView().remove(rtn);
        }
    }
    //只更新该条, 不会整体刷新界面
    public void update(GroupRequestInto data) {
        // The database is updated even when the request is not in the model. In that case the
        // negative position skips the view.
        int rtn = model.update(data);
        GroupRequestIntoDBProcessor.getInstance().update(transform(data), App.getInstance().myAccount());
        if(rtn >= 0 && this.isValid()){
            this.getView().update(rtn, data);
        }
    }

    public void updatePass(String group,String memberAccount) {
        // The request is looked up in the model, not the database, so a request that is not loaded
        // is left untouched. A found one is marked GRIRT_Add and goes through update, which
        // changes the model, the database and the row on screen.
        GroupRequestInto groupRequestInto = this.isHave(group, memberAccount);
        if(groupRequestInto != null){
            groupRequestInto.setType(GroupRequestIntoResultType.GRIRT_Add);
            this.update(groupRequestInto);
        }
    }

    public int allCount() {
        // This counts the in-memory model, whereas selectAllCount queries the database for one
        // group. The two can differ when the model holds another group or has not been loaded yet.
        return model.allCount();
    }

    public int selectAllCount(String groupAccount) {
        return GroupRequestIntoDBProcessor.getInstance().selectAllCount(groupAccount, App.getInstance().myAccount());
    }

    private GroupRequestIntoDB transform(GroupRequestInto data){
        GroupRequestIntoDB rtn = new GroupRequestIntoDB();
        rtn.setType(data.getType());
        rtn.setMessage(data.getMessage());
        rtn.setGroupAccount(data.getGroupAccount());
        rtn.setName(data.getName());
        rtn.setAccount(data.getAccount());
        // The owner account is set here, so every stored row belongs to whoever is signed in when
        // it is written.
        rtn.setMyFlag(App.getInstance().myAccount());
        return rtn;
    }
    private static class CreateService{
        private static final GroupRequestIntoPresenterOld service = new GroupRequestIntoPresenterOld();
    }
}
