/*
 * Presenter for the friend screen: init creates the FriendModel, and testLogin sends the view a
 * prompt whose text ends with the current time from MyTime.getCurrentTime2().
 */
package com.dorroza.renvetix.newMVP.presenter;

import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.bean.FriendBean;
import com.dorroza.renvetix.newMVP.contract.FriendContract;
import com.dorroza.renvetix.newMVP.model.FriendModel;
import com.dorroza.renvetix.tools.MyTime;

public class FriendPresenter extends BasePresenter<FriendContract.IFriendView>
        implements FriendContract.IFriendPresenter {

    private FriendModel model = null;

    @Override
    public void init() {
        model = new FriendModel();
    }

    @Override
    public void add(FriendBean data) {

    }

    @Override
    public void delete(int index) {

    }

    @Override
    public void load() {

    }

    @Override
    public void testLogin() {
        // The isValid() check runs before getView(), so when it fails no prompt is sent and the
        // time is never read.
        if (isValid())
            getView().showPrompt("显示提示" + MyTime.getCurrentTime2());
    }

}
