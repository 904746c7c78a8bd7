/*
 * Asks the server for data changed since a cached time: own profile, friend list, incoming friend
 * requests, groups, group members and join-group requests. Every method builds the same kind of
 * request, addressed to Const.ServerUID with the sync action. The methods differ only in the order
 * value, 1 to 6, and in a fixed receive flag. The cache time is sent as epoch milliseconds in the
 * data field. The server's reply data string is passed unchanged to the IMessageCallback.
 */
package sdk;

import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody.Builder;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;

import java.util.Date;
import java.util.UUID;

/**
 * 
 * 函 数 名：SyncData
 * 类 名 称：数据同步
 */
final class SyncData {
	
	
	/**
	 * 功能描述：同步个人数据
	 * 输入参数： account 账号  date 已缓存数据时间 callback 回调
	 */
	public void syncMyData(String account, Date date, IMessageCallback callback) {
		// Order 1 selects the account's own profile data; the date is the time of the caller's
		// cached copy.
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		sendBody.setOrder(1);
		sendBody.setReceiveFlag("syncData_syncMyData");
		sendBody.setQos(UUID.randomUUID().toString());
		// Date.getTime() gives milliseconds since the epoch, sent as decimal text, e.g. a date
		// 1500 ms after the epoch is sent as "1500". A null date throws NullPointerException here,
		// before anything is sent or registered.
		sendBody.setData(date.getTime() + "");
		
		// Here sending comes before registering the receiver, the reverse of the other sync
		// methods, so this method's handler is in place only once sendByTCP has returned.
		SDK.getInstance().sendByTCP(sendBody.build(), null);
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				// A null callback makes both reply paths no-ops.
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});
	}
	
	/**
	 * 功能描述：同步好友列表
	 * 输入参数：account 账号 date 已缓存好友列表时间戳 callback 回调
	 */
	public void syncFriendList(String account, Date date, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		// Order 2 picks the friend list; the flag is a constant, so every call of this method
		// shares one receive flag.
		sendBody.setOrder(2);
		sendBody.setReceiveFlag("syncData_syncFriendList");
		sendBody.setQos(UUID.randomUUID().toString());
		sendBody.setData(date.getTime() + "");
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});

		// No TCP status callback is passed, so only the server's reply reaches the caller.
		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
	
	/**
	 * 功能描述：同步别人请求添加自己为好友的数据
	 * 输入参数：account 账号 date 时间戳来确认是否有待处理待请求数据 callback 回调
	 */
	public void syncRequestAddMe(String account, Date date, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		// Order 3 asks for pending requests from others to add this account as a friend.
		sendBody.setOrder(3);
		sendBody.setReceiveFlag("syncData_syncRequestAddMe");
		sendBody.setQos(UUID.randomUUID().toString());
		sendBody.setData(date.getTime() + "");
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});

		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
	
	/**
	 * 功能描述：同步群数据
	 * 输入参数：account 账号 date 时间戳来确认是否有待处理的数据 callback 回调
	 */
	public void syncGroup(String account, Date date, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		// Order 4 asks for group data.
		sendBody.setOrder(4);
		sendBody.setReceiveFlag("syncData_syncGroup");
		sendBody.setQos(UUID.randomUUID().toString());
		sendBody.setData(date.getTime() + "");
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});

		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
	
	/**
	 * 功能描述：同步群成员数据
	 * 输入参数：account 账号 date 时间戳来确认是否有待处理的数据 callback 回调
	 */
	public void syncGroupMember(String account, Date date, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		// Order 5 asks for group member data.
		sendBody.setOrder(5);
		sendBody.setReceiveFlag("syncData_syncGroupMember");
		sendBody.setQos(UUID.randomUUID().toString());
		sendBody.setData(date.getTime() + "");
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});
		
		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
	
	/**
	 * 功能描述：同步进群请求
	 * 输入参数：account 账号  date 时间戳
	 */
	public void syncIntoGroupRequest(String account, Date date, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_Sync);
		// Order 6 asks for requests to join groups, using the same millisecond timestamp format as
		// the other methods.
		sendBody.setOrder(6);
		sendBody.setReceiveFlag("syncData_syncIntoGroupRequest");
		sendBody.setQos(UUID.randomUUID().toString());
		sendBody.setData(date.getTime() + "");
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				if(null != callback) {
					callback.succeed(body.getData());
				}
			}
			
			@Override
			public void failure(MessageBody body) {
				if(null != callback) {
					callback.failure(body.getData());
				}
			}
		});

		// As in every method here, the reply, not the write status, is what the callback receives.
		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
}
