/*
 * Groups the friend screen's view, presenter and model interfaces; the model reports FriendBean
 * load results and String login results through ModelRequest callbacks.
 */
package com.dorroza.renvetix.newMVP.contract;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;
import com.dorroza.renvetix.newMVP.bean.FriendBean;

public interface FriendContract {

	 interface IFriendView extends IBaseView {
		 
		 void showTitle(String data);
		 
	 }
	 
	 interface IFriendPresenter {
		 void add(FriendBean data);
		 void load();
		 /**
		  * Removes by position, while the model's delete takes the bean itself.
		  */
		 void delete(int index);
		 void testLogin();
	 }
	 
	 interface IFriendModel extends IBaseModel {
	     void add(FriendBean data);
	     void load(ModelRequest<FriendBean> request);
	     void login(ModelRequest<String> request);
	     void delete(FriendBean data);
	 }
	  
}
