/*
 * Turns each sync reply into table writes: the packet's JSON is parsed as one object or as a list,
 * a list that parses to null is skipped, and each kind is written and then announced. Profiles and
 * friends are upserted here, keyed by account and my account; group, member and join-request lists
 * are handed to GroupLogic. Friend writes post AddressListFlag_UpdateFlag once per reply, and the
 * full-list path works with RequestSync.newSyncFriend to clear the table first.
 */
package com.dorroza.renvetix.net.netReceive.syncData;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncFriendData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupMemberData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncMyData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestAddMe;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestIntoMyGroup;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.processor.AssistSyncTimeDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.AddressListPresenterOld;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.net.netReceive.group.GroupLogic;
import com.dorroza.renvetix.tools.FriendHeadURL;
import com.dorroza.renvetix.tools.MyPinyinTool;
import com.dorroza.renvetix.tools.Null;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles sync replies (action 5). Order 1 is own profile, 2 friend changes, 3 requests to add me,
 * 4 my groups, 5 their members, 6 requests to join groups I manage, and 32 a full friend list.
 * Other orders are ignored.
 */
public final class SyncDataLogic {

	public static void putData(NetReceiveData data){
		if(CMD.Action_Sync != data.getAction()){
			return;
		}

		// Unknown orders fall through with no output.
		switch(data.getOrder()){
		case 1://更新自己的信息
			syncSelfData(JSON.parseObject(data.getData(), SyncMyData.class));
			break;
		case 2://同步朋友列表
			List<SyncFriendData> friendChanges = JSON.parseArray(data.getData(), SyncFriendData.class);
			if(friendChanges != null){
				syncMyFriend(friendChanges);
			}
			break;
		case 3://加我为朋友的请求
			List<SyncRequestAddMe> list = JSON.parseArray(data.getData(), SyncRequestAddMe.class);
			if(list != null){
				syncRequestAddMeFriend(list);
			}
			break;
		case 4://我的群
			List<SyncGroupData> groups = JSON.parseArray(data.getData(), SyncGroupData.class);
			if(groups != null){
				GroupLogic.syncGroup(groups);
			}
			break;
		case 5://我的群的群成员
			List<SyncGroupMemberData> members = JSON.parseArray(data.getData(), SyncGroupMemberData.class);
			if(members != null){
				GroupLogic.syncGroupMember(members);
			}
			break;
		case 6://申请加入我管理的群
			List<SyncRequestIntoMyGroup> requests = JSON.parseArray(data.getData(), SyncRequestIntoMyGroup.class);
			if(requests != null){
				for(SyncRequestIntoMyGroup request : requests){
					// Join requests go one by one through the same path as a live order-29 push.
					GroupLogic.applyForInfoGroup(request);
				}
			}
			break;
		case 32:
			List<SyncFriendData> fullFriendList = JSON.parseArray(data.getData(), SyncFriendData.class);
			if(fullFriendList != null){
				fullMyFriend(fullFriendList);
			}
			break;
		}
	}

	/**
	 * 更新自己的数据资料
	 */
	private static void syncSelfData(SyncMyData data){
		if(data == null){
			return;
		}
		// The upsert is keyed by the account in the reply, not the logged-in one, and that account
		// becomes the app's current account only after the row is written.
		boolean isHave =  MyAccountDBProcessor.getInstance().isHave(data.getMyAccount());
		MyAccountDB myAccount = new MyAccountDB();
		myAccount.setAccount(data.getMyAccount());
		myAccount.setPhone(data.getPhone());
		myAccount.setSex(data.getMySex());
		myAccount.setNickname(data.getNickname());
		myAccount.setMyDescribe(data.getMyDescribe());
		// The profile row keeps the reply's sync time, which RequestSync.syncMyData sends as its
		// next mark.
		myAccount.setSyncTime(data.getSyncTime());

		//更新数据库的同步信息
		if(isHave){
			MyAccountDBProcessor.getInstance().update(myAccount);
		}else{
			//初始化辅助同步时间参数
			MyAccountDBProcessor.getInstance().add(myAccount);
			// A profile seen for the first time also gets an assist sync-time row initialised.
			AssistSyncTimeDBProcessor.getInstance().initAddData(myAccount.getAccount());
		}
		App.getInstance().initMyAccount(data.getMyAccount());
		//更新界面
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag("MyDataFlag_MyDataUpdateFlag");
		EventBus.getDefault().post(event);
	}

	private static void fullMyFriend(List<SyncFriendData> list){
		// Only the first full list after RequestSync.syncFriendList clears my stored friends; the
		// flag is then reset, so a further order-32 reply before the next request is added on top.
		if(RequestSync.newSyncFriend){
			RequestSync.newSyncFriend = false;
			FriendDBProcessor.getInstance().deleteAllDataByMyFlag(App.getInstance().myAccount());
		}
		String myAccount = App.getInstance().myAccount();
		List<FriendDB> listAdd = new ArrayList<>();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			listAdd.add(toFriendDB(list.get(i), myAccount));
		}

		//将朋友列表更新到数据库
		FriendDBProcessor.getInstance().add(listAdd);
		//更新界面
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag("AddressListFlag_UpdateFlag");
		EventBus.getDefault().post(event);
	}

	private static void syncMyFriend(List<SyncFriendData> list){
		String myAccount = App.getInstance().myAccount();
		SyncFriendData addData = null;
		FriendDB curData = null;
		int len = list.size();
		for(int i = 0 ; i < len; i++){
			addData = list.get(i);
			if(addData == null){
				continue;
			}
			// Example: an entry marked removed deletes his row; any other relation upserts the row
			// and calls FriendHeadURL.newHead with his account.
			if(addData.getRelation()==Const.Friend_Relation_Remove){//删除朋友
				FriendDBProcessor.getInstance().delete(addData.getHisAccount(), myAccount);
			}else{
				boolean have = FriendDBProcessor.getInstance().isHave(addData.getHisAccount(), myAccount);
				curData = toFriendDB(addData, myAccount);
				if(have){
					FriendDBProcessor.getInstance().update(curData, myAccount);
				}else{
					FriendDBProcessor.getInstance().add(curData);
				}
				FriendHeadURL.newHead(curData.getAccount());
			}
		}
		System.out.println("更新:++++++++++++++++++++++++++++++++++");
		//更新界面
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag("AddressListFlag_UpdateFlag");
		EventBus.getDefault().post(event);
	}


	/**
	 * Shared by the full and incremental friend paths. The remark falls back to the nickname, the
	 * index letter comes from that remark, and the per-chat settings reset to not-disturb false,
	 * top false and background "1".
	 */
	private static FriendDB toFriendDB(SyncFriendData data, String myAccount){
		FriendDB rtn = new FriendDB();
		rtn.setMyFlag(myAccount);
		rtn.setSex(data.getHisSex());
		rtn.setAccount(data.getHisAccount());
		if(Null.isValidString(data.getMyRemark())){
			rtn.setMyRemark(data.getMyRemark());
		}else{
			rtn.setMyRemark(data.getHisNickname());
		}
		rtn.setNickname(data.getHisNickname());
		rtn.setPinYinFlag(MyPinyinTool.getFirstPinyinChat(rtn.getMyRemark()));
		rtn.setMessageNotDisturb(false);
		rtn.setPlacedAtTheTopChat(false);
		rtn.setChatBG("1");
		rtn.setSyncTime(data.getSyncTime());
		return rtn;
	}

	private static void syncRequestAddMeFriend(List<SyncRequestAddMe> list){
		int len = list.size();
		String myAccount = App.getInstance().myAccount();
		RequestAddFriendDB addData;
		AssistSyncTimeDB assistSyncTimeDB = App.getInstance().getMyAssistSyncTimeDB();
		for (int i = 0; i < len; i++) {
			SyncRequestAddMe data = list.get(i);
			if(data == null){
				continue;
			}

			addData = new RequestAddFriendDB();
			addData.setMyFlag(myAccount);
			addData.setHisAccount(data.getHisAccount());
			addData.setNickname(data.getNickname());
			addData.setDescribe(data.getDescribe());
			addData.setResultType(RequestAddFriendConstant.Result_Request);//请求添加没有处理
			addData.setSyncTime(data.getSyncTime());
			// Upsert keyed by his account and mine; only a request not stored yet raises the
			// new-friend counter, by one per request.
			boolean have = RequestAddFriendDBProcessor.getInstance().isHaveByAccount(addData.getHisAccount(), myAccount);
			if(have){
				RequestAddFriendDBProcessor.getInstance().update(addData, myAccount);
			}else{
				RequestAddFriendDBProcessor.getInstance().add(addData);
				AssistDataPresenter.getInstance().addAddressListNewFriend(1);//有新申请添加自己为朋友的请求
			}

			//本地辅助同步数据保存下来
			if(assistSyncTimeDB != null && assistSyncTimeDB.getRequestAddMeTime() <= data.getSyncTime()){
				assistSyncTimeDB.setRequestAddMeTime(data.getSyncTime());
			}

		}
		//更新本地缓存
		if(assistSyncTimeDB != null){
			AssistSyncTimeDBProcessor.getInstance().updateRequestAddMeTime(assistSyncTimeDB.getRequestAddMeTime(), myAccount);
		}
		// The address list flags, the screen and the stored counters are refreshed once per reply,
		// even when no entry was stored.
		AddressListPresenterOld.getInstance().refreshSystemFlag();
		MainBodyViewUpdatePresenter.getInstance().refreshAddressList();//刷新界面
		AssistDataPresenter.getInstance().updateDB();					 //更新数据库
	}
}
