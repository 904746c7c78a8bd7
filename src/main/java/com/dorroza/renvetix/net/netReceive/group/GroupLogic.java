/*
 * Keeps the local group, member and group-chat tables in step with the server, from live pushes
 * through putData and from sync replies through syncGroup, syncGroupMember and applyForInfoGroup,
 * which SyncDataLogic calls. Every path writes through saveGroup, saveMember or dropGroup and then
 * reports the changed group with post. All public entry points lock the class itself, so a push
 * and a sync reply never interleave their read-then-write steps on one row.
 */
package com.dorroza.renvetix.net.netReceive.group;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.dataPacket.group.ResponseGroupDataDP;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupMemberData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestIntoMyGroup;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestIntoResultType;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupRequestIntoPresenterOld;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.tools.Null;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Group pushes (action 4), data = ResponseGroupDataDP except for 29: 17 members entered (all
 * members), 18 members left, 19 group deleted, 20 group attributes, 22 member attributes, 29 a
 * join request (SyncRequestIntoMyGroup). Each updates the local tables and posts the refresh flag
 * (data = group account) the screens wait for. Any other order is only printed. The entry points
 * are synchronized: NetReceive runs pushes on several threads, and two of them must not both find a
 * group missing and add it twice.
 */
public final class GroupLogic {
	public static synchronized void putData(NetReceiveData data){
		if(CMD.Action_Group != data.getAction()){
			return;
		}
		switch (data.getOrder()) {
			case 17:
			case 18:
			case 19:
			case 20:
			case 22:
				// The order is passed along because one ResponseGroupDataDP layout serves all five
				// cases.
				groupEvent(data.getOrder(), JSON.parseObject(data.getData(), ResponseGroupDataDP.class));
				break;
			case 29:
				applyForInfoGroup(JSON.parseObject(data.getData(), SyncRequestIntoMyGroup.class));
				break;
			default:
				System.out.println("没有处理" +data.getOrder());
				break;
		}
	}

	private static void groupEvent(int order, ResponseGroupDataDP group){
		// Without a group account nothing can be keyed, so the whole push is dropped.
		if(group == null || group.getGroupData() == null || !Null.isValidString(group.getGroupData().getGroupID())){
			return;
		}
		String groupAccount = group.getGroupData().getGroupID();
		List<SyncGroupMemberData> members = group.getGroupMemberData();
		switch (order) {
			case 17://有人进群(含自己被拉进群), 带全部群成员
				// The group row is saved first, then each listed member; both events are posted
				// even when the member list is missing.
				saveGroup(group.getGroupData());
				if(members != null){
					for(SyncGroupMemberData member : members){
						saveMember(member);
					}
				}
				post("GroupInvitedToEnter", groupAccount);
				post("GroupMemberCount", groupAccount);
				break;
			case 18://有人退群或被踢出
				// Every leaver other than me loses only his member row; if my own account is among
				// them, the whole group goes. Example: leavers [B, me] delete B's row, then
				// dropGroup clears the group and all remaining members, and only
				// GroupMemberBeDeleted is posted.
				boolean meOut = false;
				if(members != null){
					for(SyncGroupMemberData member : members){
						if(App.getInstance().myAccount().equals(member.getHisAccount())){
							meOut = true;
						}else{
							GroupMemberDBProcessor.getInstance().delete(groupAccount, member.getHisAccount(), App.getInstance().myAccount());
						}
					}
				}
				if(meOut){
					dropGroup(groupAccount);
					post("GroupMemberBeDeleted", groupAccount);
				}else{
					post("GroupMemberCount", groupAccount);
				}
				break;
			case 19://群被解散
				dropGroup(groupAccount);
				post("GroupDelete", groupAccount);
				break;
			case 20://群属性更新
				// Only the group row changes here; members are untouched.
				saveGroup(group.getGroupData());
				post("GroupUpdateAttribute", groupAccount);
				break;
			case 22://群成员属性更新
				if(members != null){
					for(SyncGroupMemberData member : members){
						saveMember(member);
					}
				}
				post("GroupMemberUpdateAttribute", groupAccount);
				break;
		}
	}

	/**
	 * Also called once per synced join request by SyncDataLogic. A missing nickname falls back to
	 * the applicant's account as the shown name. Each valid call hands one request to the
	 * presenter and posts PersonApplyForInfoGroup with the wanted group.
	 */
	public static synchronized void applyForInfoGroup(SyncRequestIntoMyGroup data){
		if(data == null || !Null.isValidString(data.getWantGroup()) || !Null.isValidString(data.getHisAccount())){
			return;
		}
		GroupRequestInto request = new GroupRequestInto();
		request.setType(GroupRequestIntoResultType.GRIRT_Request);//未处理
		request.setAccount(data.getHisAccount());
		request.setName(Null.isValidString(data.getNickname()) ? data.getNickname() : data.getHisAccount());
		request.setMessage(data.getDescribe());
		request.setGroupAccount(data.getWantGroup());
		GroupRequestIntoPresenterOld.getInstance().add(request);
		post("PersonApplyForInfoGroup", data.getWantGroup());
	}

	/**
	 * Synced groups (SyncData 5/4): deleted ones are dropped, the others stored.
	 */
	public static synchronized void syncGroup(List<SyncGroupData> list){
		// The list must not be null; SyncDataLogic checks this before calling. Entries without a
		// group ID are skipped, and each remaining one posts its own event.
		for(SyncGroupData data : list){
			if(data == null || !Null.isValidString(data.getGroupID())){
				continue;
			}
			if(data.getStatus() == Const.Group_Status_Delete){
				dropGroup(data.getGroupID());
				post("GroupDelete", data.getGroupID());
			}else{
				saveGroup(data);
				post("GroupUpdateAttribute", data.getGroupID());
			}
		}
	}

	/**
	 * Synced members (SyncData 5/5): members who left are removed; my own row gone means I left.
	 */
	public static synchronized void syncGroupMember(List<SyncGroupMemberData> list){
		String myAccount = App.getInstance().myAccount();
		for(SyncGroupMemberData data : list){
			if(data == null || !Null.isValidString(data.getGroupAccount()) || !Null.isValidString(data.getHisAccount())){
				continue;
			}
			// Exit and kicked-out both count as leaving. Example: my own row marked kicked out
			// drops the group; another member marked exit loses only his row; any other status
			// upserts the member.
			boolean out = data.getHisStatus() == Const.GroupMember_Status_Exit || data.getHisStatus() == Const.GroupMember_Status_KickedOut;
			if(out && myAccount.equals(data.getHisAccount())){
				dropGroup(data.getGroupAccount());
				post("GroupMemberBeDeleted", data.getGroupAccount());
			}else if(out){
				GroupMemberDBProcessor.getInstance().delete(data.getGroupAccount(), data.getHisAccount(), myAccount);
				post("GroupMemberCount", data.getGroupAccount());
			}else{
				saveMember(data);
				post("GroupMemberUpdateAttribute", data.getGroupAccount());
			}
		}
	}

	/**
	 * Stores the server's side of a group; my own settings (not disturb, top, nicknames, background)
	 * stay as they are. Pushes may be handled out of order (NetReceive), so an older copy never
	 * overwrites a newer one.
	 */
	private static void saveGroup(SyncGroupData data){
		String myAccount = App.getInstance().myAccount();
		GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(data.getGroupID(), myAccount);
		boolean have = groupDB != null;
		// A copy with an equal sync time still overwrites, so a repeated push rewrites the same
		// values; only a strictly older one is skipped, for example stored 200 against incoming
		// 150.
		if(have && groupDB.getSyncTime() > data.getSyncTime()){
			return;
		}
		if(!have){
			// A new row gets only my flag and the account here; its local settings keep GroupDB's
			// defaults.
			groupDB = new GroupDB();
			groupDB.setMyFlag(myAccount);
			groupDB.setGroupAccount(data.getGroupID());
		}
		groupDB.setGroupName(data.getName());
		groupDB.setGroupOfAnnouncement(data.getNotice());
		// Each flag is true only for Const.YES; any other value clears it.
		groupDB.setGroupDonotTalk(data.getAllBanned() == Const.YES);
		groupDB.setGroupNoFriending(data.getProtect() == Const.YES);
		groupDB.setIntoTheGroupAudit(data.getInvitationWay() == Const.YES);
		groupDB.setGroupBurnAfterReading(data.getBurnAfterReading() == Const.YES);
		groupDB.setGroupScreenshotsToInform(data.getScreenshotsToInform() == Const.YES);
		groupDB.setSyncTime(data.getSyncTime());
		if(have){
			GroupDBProcessor.getInstance().update(groupDB, myAccount);
		}else{
			GroupDBProcessor.getInstance().add(groupDB);
		}
	}

	private static void saveMember(SyncGroupMemberData data){
		String myAccount = App.getInstance().myAccount();
		GroupMemberDB old = GroupMemberDBProcessor.getInstance().selectOne(data.getGroupAccount(), data.getHisAccount(), myAccount);
		// Same rule as saveGroup: only a strictly older copy is skipped.
		if(old != null && old.getSyncTime() > data.getSyncTime()){
			return;
		}
		// The row is built fresh rather than from the old one, so only the fields set below are
		// given values in it.
		GroupMemberDB member = new GroupMemberDB();
		member.setMyFlag(myAccount);
		member.setGroupAccount(data.getGroupAccount());
		member.setMemberAccount(data.getHisAccount());
		member.setMemberName(data.getHisNickname());
		// My remark is copied only when the member is in the friend presenter; otherwise it stays
		// unset.
		FriendData friend = FriendDataPresenter.getInstance().select(data.getHisAccount());
		if(friend != null){
			member.setMyRemark(friend.getMyRemark());
		}
		member.setAccessLevel(data.getHisAuthLevel());
		member.setBanned(data.getHisBannedTime());
		member.setSex(data.getHisSex());
		member.setSyncTime(data.getSyncTime());
		if(old != null){
			GroupMemberDBProcessor.getInstance().update(member, myAccount);
		}else{
			GroupMemberDBProcessor.getInstance().add(member);
		}
	}

	/**
	 * The group is gone for me: the local clean-up GroupSetManagerView does when it dissolves one.
	 */
	private static void dropGroup(String groupAccount){
		String myAccount = App.getInstance().myAccount();
		// Removes the group row, all its member rows for me, its group-chat rows and its entry on
		// the main message list, matched by group account and chat type 2.
		GroupDBProcessor.getInstance().delete(groupAccount, myAccount);
		GroupMemberDBProcessor.getInstance().deleteAll(groupAccount, myAccount);
		GroupChatDBProcessor.getInstance().delete(groupAccount);
		MainInterfaceMessage delete = new MainInterfaceMessage();
		delete.setAccount(groupAccount);
		delete.setChatType(2);
		MainInterfaceMessagePresenterOld.getInstance().removeData(delete);
	}

	/**
	 * Every event carries the group account as its data.
	 */
	private static void post(String refreshFlag, String groupAccount){
		MessageEventOld event = new MessageEventOld();
		event.setRefreshFlag(refreshFlag);
		event.setData(groupAccount);
		EventBus.getDefault().post(event);
	}

}
