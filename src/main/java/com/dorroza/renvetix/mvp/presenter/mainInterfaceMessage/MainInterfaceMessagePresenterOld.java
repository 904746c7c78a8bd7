/*
 * Keeps the main-screen message list in a process-wide singleton. Each change goes first to the
 * in-memory model, then to the SQLite processor, and reaches the attached view only when isValid()
 * holds. The model loads on the first initData call, and later calls only hand the current list to
 * the view. Pinning and unpinning reorder entries by a pop-up level and redraw the whole list.
 */
package com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage;

import com.dorroza.renvetix.SQliteDB.processor.MainInterfaceMessageDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.model.mainInterfaceMessage.MainInterfaceMessageModel;
import com.dorroza.renvetix.mvp.view.viewInterface.mainInterfaceMessage.IMainInterfaceMessageView;

/**
 * <p>主界面消息模块presenter</p>
 */
public class MainInterfaceMessagePresenterOld extends OldBasePresenter<IMainInterfaceMessageView> {
    public static final String flag = MainInterfaceMessagePresenterOld.class.getName();

    private MainInterfaceMessageModel model = null;
    /**
     * Cleared by the first initData call, so initAndLoad runs at most once for the singleton's
     * lifetime, even when several views attach in turn.
     */
    private boolean needsFirstLoad = true;

    /**
     * Holder idiom: the JVM builds the instance when getInstance first touches this class, which
     * gives one lazily created instance without locking.
     */
    private static class CreateService {
        private static final MainInterfaceMessagePresenterOld service = new MainInterfaceMessagePresenterOld();
    }

    public static MainInterfaceMessagePresenterOld getInstance() {
        return CreateService.service;
    }

    private MainInterfaceMessagePresenterOld() {
        model = new MainInterfaceMessageModel();
    }

    public void initData() {
        if (needsFirstLoad) {
            needsFirstLoad = false;
            model.initAndLoad();
        }
        if (isValid())
            getView().initData(model.selectList());
    }

    /**
     * A non-negative model result counts as a hit and drives both the database delete and the view
     * removal. A miss with a null account instead calls deleteByAccountIsNull and
     * removeAccountIsNull. A miss with a non-null account changes nothing.
     */
    public void removeData(MainInterfaceMessage msgBean) {
        int rtn = model.remove(msgBean);
        if (rtn >= 0) {
            MainInterfaceMessageDBProcessor.getInstance().delete(model.transformToDB(msgBean));
            if (isValid())
                getView().removeData(rtn);
        } else if (msgBean.getAccount() == null) {
            MainInterfaceMessageDBProcessor.getInstance().deleteByAccountIsNull();
            if (isValid()) getView().removeAccountIsNull();
        }
    }

    public MainInterfaceMessage isHave(int chatType, String account) {
        if (account == null) return null;
        return model.isHave(chatType, account);
    }

    public MainInterfaceMessage isHave(MainInterfaceMessage msgBean) {
        if (msgBean == null) return null;
        return model.isHave(msgBean.getChatType(), msgBean.getAccount());
    }

    public int getAllNewMessageCount() {
        return model.getAllNewMessageCount();
    }

    /**
     * Storage and view are touched only when the model accepted the bean (result >= 0); a negative
     * result leaves both alone.
     */
    public void addData(MainInterfaceMessage msgBean) {
        int rtn = model.add(msgBean);
        if (rtn >= 0) {
            MainInterfaceMessageDBProcessor.getInstance().addOne(model.transformToDB(msgBean));
        }
        if (rtn >= 0) if (isValid()) if (isValid())
                getView().addData(rtn, msgBean);
    }

    public void updateData(MainInterfaceMessage msgBean) {
        int rtn = model.update(msgBean);
        if (rtn >= 0) {
            MainInterfaceMessageDBProcessor.getInstance().update(model.transformToDB(msgBean));
            if (isValid()) getView().update(rtn, msgBean);
        }
    }

    /**
     * The maximum is raised before the bean is re-added, so a new pin outranks earlier ones. With
     * a current maximum of 3, the maximum becomes 4 and the bean gets level 4.
     */
    public void setPopUp(MainInterfaceMessage msgBean) {
        if (msgBean == null) return;
        model.setCurMaxPopUpLevel(model.getCurMaxPopUpLevel() + 1);
        model.remove(msgBean);
        msgBean.setPopUpLevel(model.getCurMaxPopUpLevel());
        model.addPopUp(msgBean);
        MainInterfaceMessageDBProcessor.getInstance().update(model.transformToDB(msgBean));
        if (isValid()) getView().refreshData(model.selectList());
    }

    /**
     * Level 0 drops the pin, and the bean goes back through the ordinary add path instead of
     * addPopUp.
     */
    public void noPopUP(MainInterfaceMessage msgBean) {
        if (msgBean == null) return;
        msgBean.setPopUpLevel(0);
        model.remove(msgBean);
        model.add(msgBean);
        MainInterfaceMessageDBProcessor.getInstance().update(model.transformToDB(msgBean));
        if (isValid()) getView().refreshData(model.selectList());
    }
}
