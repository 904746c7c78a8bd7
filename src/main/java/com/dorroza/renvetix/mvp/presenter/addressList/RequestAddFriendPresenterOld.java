/*
 * Presenter singleton for incoming friend requests. It keeps a RequestAddFriendModel, the
 * RequestAddFriendDBProcessor table and an INewFriendView in step. Requests are keyed by account:
 * add ignores an account already present, and remove and updatePass act only when the model finds
 * the account. transform converts a model item into a database row stamped with the current user's
 * account as myFlag, so stored rows are kept per signed-in user.
 */
package com.dorroza.renvetix.mvp.presenter.addressList;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;
import com.dorroza.renvetix.mvp.model.addressList.RequestAddFriendModel;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.INewFriendView;

public class RequestAddFriendPresenterOld extends OldBasePresenter<INewFriendView> {

    public static final String flag = RequestAddFriendPresenterOld.class.getName();

    private RequestAddFriendModel model = null;

    private RequestAddFriendPresenterOld() {
        model = new RequestAddFriendModel();
    }

    private static class CreateService {
        private static final RequestAddFriendPresenterOld service = new RequestAddFriendPresenterOld();
    }

    public static RequestAddFriendPresenterOld getInstance() {
        return CreateService.service;
    }

    public void initData() {
        // Clearing before loading means each call rebuilds the list from empty.
        model.clear();
        model.initAndLoad();
        if(isValid()) {
            getView().initData(model.selectAll());
        }
    }

    public void remove(String friendAccount) {
        // A negative index means the account is unknown; the stored row is then left alone and the
        // view is not told.
        int rtn = model.remove(friendAccount);
        if(rtn >= 0) {
            RequestAddFriendDBProcessor.getInstance().delete(friendAccount, App.getInstance().myAccount());
        }

        if(rtn >= 0 && isValid()) {
            getView().remove(rtn);
        }
    }

    /**
     * 更新通过的信息
     */
    public void updatePass(String account, long syncTime) {
        // Marks the request as passed in the model and gets its position back. The database row is
        // rebuilt from the updated model item, with the caller's syncTime replacing the item's
        // own.
        int index = model.update(account, RequestAddFriendConstant.Result_Pass);

        if(index >= 0) {
            RequestAddFriendDB updateData = transform(model.getItem(index));
            if(updateData != null) {
                updateData.setSyncTime(syncTime);
                RequestAddFriendDBProcessor.getInstance().update(updateData, App.getInstance().myAccount());
            }
        }

        if(index >= 0 && isValid()) {
            // The view gets the same index and model item, so its rows must line up with the
            // model's order.
            getView().update(index, model.getItem(index));
        }
    }

    public boolean isHave(String account) {
        return model.isHave(account) >= 0;
    }

    public RequestAddFriend selectOne(String account) {
        return model.selectOne(account);
    }

    public void add(RequestAddFriend addData) {
        // The check by account keeps one request per account. The database write comes before the
        // model and view updates, so the row is stored even when no view is attached.
        if(model.isHave(addData.getAccount()) >= 0) {
            return;
        }

        RequestAddFriendDBProcessor.getInstance().add(transform(addData));

        model.add(addData);
        if(isValid()) {
            getView().add(addData);
        }
    }

    private RequestAddFriendDB transform(RequestAddFriend data) {
        // Maps the request description to describe, name to nickname and account to hisAccount;
        // the result type and sync time copy across unchanged.
        RequestAddFriendDB rtn = new RequestAddFriendDB();
        rtn.setResultType(data.getResultType());
        rtn.setDescribe(data.getRequestDescription());
        rtn.setNickname(data.getName());
        rtn.setHisAccount(data.getAccount());
        rtn.setSyncTime(data.getSyncTime());
        rtn.setMyFlag(App.getInstance().myAccount());

        return rtn;
    }

}
