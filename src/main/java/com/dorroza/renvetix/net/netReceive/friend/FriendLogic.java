/*
 * Applies friend pushes to local state: order 2 is a request to add me, 3 a removed friend and 4
 * an added or changed friend, each parsed from the packet's JSON. Added friends are written to the
 * friend table and removals go through the friend presenter, and both then post the
 * "HaveNewFriend" refresh flag. Requests go to the request presenter and the new-friend counter,
 * and may move the stored request-time mark forward.
 */
package com.dorroza.renvetix.net.netReceive.friend;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncFriendData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestAddMe;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.processor.AssistSyncTimeDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.AddressListPresenterOld;
import com.dorroza.renvetix.mvp.presenter.addressList.RequestAddFriendPresenterOld;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.tools.MyPinyinTool;
import com.dorroza.renvetix.tools.Null;

import org.greenrobot.eventbus.EventBus;

public final class FriendLogic {

	public static void putData(NetReceiveData data){
		if(CMD.Action_Friend != data.getAction()){
			return;
		}

		switch(data.getOrder()){
			case 2:
				applyToBeAFriend(JSON.parseObject(data.getData(), SyncRequestAddMe.class));
				break;
			case 3:
				removeFriend(JSON.parseObject(data.getData(), SyncFriendData.class));
				break;
			case 4:
				addFriend(JSON.parseObject(data.getData(), SyncFriendData.class));
				break;
			default:
				// Unhandled orders are only printed to standard output.
				System.out.println(data.getData());
				break;
		}


	}


	/**
	 * Builds a full row from the push and upserts it, keyed by his account and my account as
	 * myFlag; when the push has no valid remark, the nickname doubles as the remark. Per-chat
	 * settings are reset: not-disturb and top both false, background "0".
	 */
	public static void addFriend(SyncFriendData data){
		if(data==null){
			return ;
		}
		FriendDB addData = new FriendDB();
		addData.setMyFlag(App.getInstance().myAccount());
		addData.setAccount(data.getHisAccount());
		if(Null.isValidString(data.getMyRemark())){
			addData.setMyRemark(data.getMyRemark());
		}else{
			addData.setMyRemark(data.getHisNickname());
		}
		addData.setNickname(data.getHisNickname());
		addData.setSex(data.getHisSex());
		// The index letter is taken from the nickname here. SyncDataLogic.toFriendDB takes it from
		// the remark.
		addData.setPinYinFlag(MyPinyinTool.getFirstPinyinChat(data.getHisNickname()));
		addData.setMessageNotDisturb(false);
		addData.setPlacedAtTheTopChat(false);
		addData.setChatBG("0");
		addData.setSyncTime(data.getSyncTime());

		boolean have = FriendDBProcessor.getInstance().isHave(addData.getAccount(), addData.getMyFlag());
		if(!have){
			FriendDBProcessor.getInstance().add(addData);
		}else{
			FriendDBProcessor.getInstance().update(addData, addData.getMyFlag());
		}
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag("HaveNewFriend");
		EventBus.getDefault().post(event);


	}

	private static void removeFriend(SyncFriendData data){
		if(data==null){
			return ;
		}
		FriendDataPresenter.getInstance().remove(data.getHisAccount());
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag("HaveNewFriend");
		EventBus.getDefault().post(event);
	}

	private static void applyToBeAFriend(SyncRequestAddMe data){
		// Requests with no valid sender account are ignored.
		if(data==null || !Null.isValidString(data.getHisAccount())){
			return;
		}
		RequestAddFriend addData = new RequestAddFriend();
		addData.setViewType(RequestAddFriendConstant.ViewType_RequestData);
		addData.setResultType(RequestAddFriendConstant.Result_Request);
		addData.setAccount(data.getHisAccount());
		addData.setName(data.getNickname());
		addData.setRequestDescription(data.getDescribe());
		addData.setSyncTime(data.getSyncTime());

		// The stored time of the newest request to add me only moves forward: with a stored 100, a
		// push at 150 raises it to 150 in memory and in the table, while one at 80 leaves it.
		AssistSyncTimeDB assistSyncTimeDB = App.getInstance().getMyAssistSyncTimeDB();
		if(assistSyncTimeDB != null && assistSyncTimeDB.getRequestAddMeTime() <= data.getSyncTime()){
			assistSyncTimeDB.setRequestAddMeTime(data.getSyncTime());
			AssistSyncTimeDBProcessor.getInstance().updateRequestAddMeTime(assistSyncTimeDB.getRequestAddMeTime(), App.getInstance().myAccount());
		}


		//更新后台presenter
		boolean haveData = RequestAddFriendPresenterOld.getInstance().isHave(addData.getAccount());
		// A request already listed is replaced by the new one, and the new-friend counter is set
		// to 1 only when it is 0, so a repeated request does not raise it further.
		if(haveData){
			RequestAddFriendPresenterOld.getInstance().remove(addData.getAccount());
			RequestAddFriendPresenterOld.getInstance().add(addData);
			if(AssistDataPresenter.getInstance().getAddressListNewFriend() == 0){
				AssistDataPresenter.getInstance().addAddressListNewFriend(1);//有新申请添加自己为朋友的请求
			}
			AddressListPresenterOld.getInstance().refreshSystemFlag();
			MainBodyViewUpdatePresenter.getInstance().refreshAddressList();//刷新界面
			AssistDataPresenter.getInstance().updateDB();                    //更新数据库
		}else{
			// A request from an account already in the address list is ignored.
			boolean haveAddressList = AddressListPresenterOld.getInstance().isHave(addData.getAccount());
			if(haveData || haveAddressList){
				return;
			}else{

				// A first request is added and raises the counter by one; then the address list
				// flags, the screen and the stored counters are refreshed, in that order.
				RequestAddFriendPresenterOld.getInstance().add(addData);
				AssistDataPresenter.getInstance().addAddressListNewFriend(1);//有新申请添加自己为朋友的请求
				AddressListPresenterOld.getInstance().refreshSystemFlag();
				MainBodyViewUpdatePresenter.getInstance().refreshAddressList();//刷新界面
				AssistDataPresenter.getInstance().updateDB();					 //更新数据库

			}
		}
	}
}
