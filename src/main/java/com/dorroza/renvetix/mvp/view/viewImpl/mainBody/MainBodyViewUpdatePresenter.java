/*
 * Process-wide bridge from other screens to the main screen's tab badges: MainBodyView hands
 * itself over through init, and the refresh methods recompute a tab's count, store it in
 * AssistDataPresenter and push it to that view. Every method does nothing until init has been
 * called.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.mainBody;

import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;

public class MainBodyViewUpdatePresenter {



    private MainBodyViewUpdatePresenter(){}
    /**
     * Holder-class singleton: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class CreateService{
        private static final MainBodyViewUpdatePresenter service = new MainBodyViewUpdatePresenter();
    }
    public static MainBodyViewUpdatePresenter getInstance(){
        return CreateService.service;
    }


    private MainBodyView curActivity = null;

    public void init(MainBodyView curActivity){
        this.curActivity = curActivity;
    }

    public void setPromptNumber(int index, int num){
        if(this.curActivity != null){
            this.curActivity.setPromptNumber(index, num);
        }
    }

    /**
     * Tab 1's badge is the sum of the new-friend and group counts. For example, 2 and 3 give 5,
     * which is stored, while a total of zero or less clears the stored value; either way the view
     * receives the total.
     */
    public void refreshAddressList(){
        if(this.curActivity != null){
            int newFriend_ = AssistDataPresenter.getInstance().getAddressListNewFriend();
            int group_ = AssistDataPresenter.getInstance().getAddressListGroup();
            int total =  newFriend_ + group_;
            if(total <=0 ){
                AssistDataPresenter.getInstance().clearMainBody(1);
            }else{
                AssistDataPresenter.getInstance().setMainBody(1, total);
            }
            curActivity.setPromptNumber(1,total);
        }
    }

    /**
     * Tab 0's badge is the number of unread messages across all conversations, stored or cleared
     * the same way as in refreshAddressList.
     */
    public void refreshTabMessage(){
        if(this.curActivity != null){
            int total = MainInterfaceMessagePresenterOld.getInstance().getAllNewMessageCount();

            if(total <= 0){
                AssistDataPresenter.getInstance().clearMainBody(0);
            }else{
                AssistDataPresenter.getInstance().setMainBody(0, total);
            }
            curActivity.setPromptNumber(0, total);
        }
    }

}
