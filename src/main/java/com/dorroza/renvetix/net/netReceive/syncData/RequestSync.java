/*
 * Starts the sync requests sent through ChatSDK, each asking for changes since a time mark taken
 * from the local tables, and prepares the folders the downloads use. syncAll runs them in a fixed
 * order, own data first, then fetches my own head image. Each request method returns at once when
 * no valid account is logged in.
 */
package com.dorroza.renvetix.net.netReceive.syncData;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.FriendHeadURL;
import com.dorroza.renvetix.tools.Null;
import com.dorroza.renvetix.tools.downloader.MyDownloader;

import java.io.File;
import java.util.Date;

import sdk.ChatSDK;

public final class RequestSync {



	/**
	 * Set by syncFriendList and cleared by SyncDataLogic.fullMyFriend, which wipes the stored
	 * friends only on the first full friend list that follows a request.
	 */
	public static boolean newSyncFriend = false;
	/**
	 * 同步所有资料
	 */
	public static final void syncAll(){
		String myAccount = App.getInstance().myAccount();
		//初始化用户头像图片下载目录
		String HeadPath = AndroidTools.getExternalImageDirPath();
		// Head images go into a myheadimage folder under the image directory; a tmp folder is also
		// created under the files directory.
		String head = HeadPath +  File.separator + "myheadimage";
		AndroidTools.createFolder(HeadPath, "myheadimage");
		//初始化存放图片目录
		String path = AndroidTools.getExternalFilesDir();
		AndroidTools.createFolder(path, "tmp");
		//同步所有数据
		syncMyData();
		syncRequestAddMeFriend();
		syncFriendList();
		syncGroup();
		syncGroupMember();
		syncIntoGroupRequest();
		// The download is started even without a valid account, since only the sync methods check
		// it.
		MyDownloader.downloader(FriendHeadURL.getURL(myAccount), new File(path), myAccount + ".jpg", head);
	}

	/**
	 * 同步自己的信息
	 */
	public static final void syncMyData(){
		//参数合法性判断
		String myAccount = App.getInstance().myAccount();
		if(!Null.isValidString(myAccount)){
			return;
		}
		MyAccountDB myAccountDB = MyAccountDBProcessor.getInstance().select(myAccount);
		// With no stored profile the mark is Date(0), the epoch, so the whole profile is
		// requested.
		if(myAccountDB != null){
			ChatSDK.getInstance().sync_syncMyData(myAccount, new Date(myAccountDB.getSyncTime()), null);
		}else{
			ChatSDK.getInstance().sync_syncMyData(myAccount, new Date(0), null);
		}
	}

	/**
	 * 同步朋友列表
	 */
	public static final void syncFriendList(){
		String myAccount = App.getInstance().myAccount();
		//参数合法性判断
		if(!Null.isValidString(myAccount)){
			return;
		}

		long syncTime = FriendDBProcessor.getInstance().getSyncTime(myAccount);
		// A negative mark is clamped to 0.
		syncTime = syncTime > 0 ? syncTime : 0;

		// Set before the request goes out, so the reply finds it already set.
		newSyncFriend = true;

		//发起网络请求，同步数据
		ChatSDK.getInstance().sync_syncFriendList(myAccount, new Date(syncTime), null);
	}

	/**
	 * 同步我的群, since the newest group change stored
	 */
	public static final void syncGroup(){
		String myAccount = App.getInstance().myAccount();
		if(!Null.isValidString(myAccount)){
			return;
		}
		long syncTime = GroupDBProcessor.getInstance().getLastSyncTime(myAccount);
		syncTime = syncTime > 0 ? syncTime : 0;
		ChatSDK.getInstance().sync_syncGroup(myAccount, new Date(syncTime), null);
	}

	/**
	 * 同步我的群的群成员 (all of them: members carry no stored mark)
	 */
	public static final void syncGroupMember(){
		String myAccount = App.getInstance().myAccount();
		if(!Null.isValidString(myAccount)){
			return;
		}
		// Members and join requests are always requested from time 0.
		ChatSDK.getInstance().sync_syncGroupMember(myAccount, new Date(0), null);
	}

	/**
	 * 同步申请加入我管理的群的请求
	 */
	public static final void syncIntoGroupRequest(){
		String myAccount = App.getInstance().myAccount();
		if(!Null.isValidString(myAccount)){
			return;
		}
		ChatSDK.getInstance().sync_syncIntoGroupRequest(myAccount, new Date(0), null);
	}

	/**
	 * 同步加自己为朋友的请求
	 */
	public static final void syncRequestAddMeFriend(){
		String myAccount = App.getInstance().myAccount();
		if(!Null.isValidString(myAccount)){
			return;
		}

		long syncTime = RequestAddFriendDBProcessor.getInstance().getSyncTime(myAccount);
		syncTime = syncTime > 0 ? syncTime : 0;

		AssistSyncTimeDB assistSyncTimeDB = App.getInstance().getMyAssistSyncTimeDB();
		long time = 0;
		if(assistSyncTimeDB != null){
			time = assistSyncTimeDB.getRequestAddMeTime();
		}
		// The later of the two marks wins: a request table at 100 and a stored mark at 150 give
		// 150.
		syncTime = syncTime > time ? syncTime : time;
		//发起网络请求，同步数据
		ChatSDK.getInstance().sync_syncRequestAddMe(myAccount, new Date(syncTime), null);
	}
}
