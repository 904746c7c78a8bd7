/*
 * Keeps friends in a list owned by the model instance and serves them to FriendContract callers.
 * add and delete change the list, load serializes it for the callback, and login ignores the list
 * and reads the app's current account. The list methods share the instance lock, so load never
 * sees an add or delete half done. The callbacks run on the calling thread before the method
 * returns; for load they also run while the lock is still held.
 */
package com.dorroza.renvetix.newMVP.model;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.model.ModelResult;
import com.dorroza.renvetix.newMVP.bean.FriendBean;
import com.dorroza.renvetix.newMVP.contract.FriendContract;
import com.dorroza.renvetix.tools.Null;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend model for FriendContract, kept in memory. load and login report through the
 * ModelRequest callback: onStart, then onSuccess or onFailure, then onEnd. The result message is
 * text, as ModelResult carries: the friends as a JSON array for load, the account for login.
 */
public class FriendModel implements FriendContract.IFriendModel {

    /**
     * Only add, load and delete touch this list, all synchronized on this instance.
     */
    private final List<FriendBean> mList = new ArrayList<>();

    @Override
    public synchronized void add(FriendBean data) {
        // A null bean is ignored, so the list never holds null entries and the JSON array has no
        // null items.
        if (data != null) {
            mList.add(data);
        }
    }

    @Override
    public synchronized void load(IBaseModel.ModelRequest<FriendBean> request) {
        // With no callback there is nobody to report to, so the call does nothing, not even
        // onStart.
        if (request == null) {
            return;
        }
        request.onStart();
        // Serialized under the lock, so the text is a consistent snapshot; with no friends added
        // the message is "[]".
        request.onSuccess(new ModelResult<FriendBean>(true, JSON.toJSONString(mList)));
        request.onEnd();
    }

    /**
     * Reports the account currently logged in to the app, or a failure when none is loaded.
     */
    @Override
    public void login(IBaseModel.ModelRequest<String> request) {
        if (request == null) {
            return;
        }
        request.onStart();
        String account = App.getInstance().myAccount();
        // An account that is null, empty or only whitespace counts as no login, for example "  ".
        if (Null.isValidString(account)) {
            request.onSuccess(new ModelResult<String>(true, account));
        } else {
            request.onFailure(new ModelResult<String>(false, "没有登录的账号"));
        }
        request.onEnd();
    }

    @Override
    public synchronized void delete(FriendBean data) {
        // remove uses equals, which FriendBean does not override, so only that same instance is
        // removed, and only its first occurrence; a null or absent bean leaves the list unchanged.
        mList.remove(data);
    }
}
