/*
 * Fills a member-list screen for one group from a single shared ShowGroupMemberDataModel.
 * Depending on the call, the list holds the muted members, groupDonotTalk's result, or the members
 * who have left. Every method clears the model, loads it, and then pushes model.selectAll() to the
 * view only while isValid() holds. exitGroup is the only asynchronous path: it shows an empty list
 * at once and fills it when the SDK callback arrives.
 */
package com.dorroza.renvetix.mvp.presenter.group.manager;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.model.group.manager.ShowGroupMemberDataModel;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IShowGroupMemberDataView;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupMemberData;

import java.util.Date;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class ShowGroupMemberDataPresenterOld extends OldBasePresenter<IShowGroupMemberDataView> {
    private ShowGroupMemberDataModel model = null;

    private ShowGroupMemberDataPresenterOld (){
        model =  new ShowGroupMemberDataModel();
    }
    public static ShowGroupMemberDataPresenterOld getInstance (){
        return CreateService.service;
    }

    /**
     * groupDonotTalk reports through initData, like initCanNotTalk. refreshData and the server's
     * answer to exitGroup use the view's refresh callback.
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

    /**
     * Members who left are not kept locally: the list starts empty and is filled from the
     * server's member sync, which still carries them (status exited or kicked out).
     */
    public void exitGroup(final String groupAccount) {
        model.clear();
        if(this.isValid()){
            this.getView().initData(model.selectAll());
        }
        // The epoch, new Date(0), is passed as the sync start time. The callback fires later, on
        // whatever thread the SDK uses.
        ChatSDK.getInstance().sync_syncGroupMember(App.getInstance().myAccount(), new Date(0), new IMessageCallback() {
            @Override
            public void succeed(String data) {
                // The model is cleared again here because other calls on this shared instance may
                // have refilled it while the request was in flight.
                model.clear();
                model.exitGroup(groupAccount, JSON.parseArray(data, SyncGroupMemberData.class));
                if(isValid()){
                    getView().refreshData(model.selectAll());
                }
            }

            @Override
            public void failure(String data) {
            }
        });
    }

    /**
     * The muted list is reloaded here, not the exited one, so after exitGroup this call switches
     * the screen back to muted members.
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
