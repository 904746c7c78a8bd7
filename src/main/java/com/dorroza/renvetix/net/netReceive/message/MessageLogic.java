package com.dorroza.renvetix.net.netReceive.message;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.message.TextMessage;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.GroupChatFriendSend;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles message pushes (action 2): order 1 a friend's text, order 3 a group member's text.
 */
public final class MessageLogic{
	public static void putData(NetReceiveData data){
		if(2 != data.getAction()){
			return;
		}
		System.out.println("消息逻辑:" + data.getOrder() + "," + JSON.toJSON(data.getData()));
		System.out.println("=====================================================");

		switch(data.getOrder()){
			case 1:
				friendTextMessage(JSON.parseObject(data.getData(), TextMessage.class));
				break;
			case 3:
				groupTextMessage(JSON.parseObject(data.getData(), TextMessage.class));
				break;
			default:
				break;
		}
	}
	/**
	 * 处理群友发送来的消息: stored, shown in the open group chat or counted, on the main thread
	 * like a friend's text.
	 */
	private static void groupTextMessage(final TextMessage data){
		if(data == null){
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GroupChatFriendSend.sendText(data.getText(), data.getAccount(), data.getGroupAccount());
			}
		});
	}
	/**
	 * 处理朋友发送来的消息
	 * @param data 朋友的消息
	 */
	private static void friendTextMessage(TextMessage data){
		// Texts from accounts the friend presenter does not know are dropped without an event.
		FriendData friendData = FriendDataPresenter.getInstance().select(data.getAccount());
		if(friendData!=null){
			FriendTextMessage chat = new FriendTextMessage();
			chat.setFriendAccount(data.getAccount());
			// The shown name is the remark, which sync fills with the nickname when no remark is
			// set.
			chat.setFriendNickname(friendData.getMyRemark());
			chat.setMessage(data.getText());

			MessageEventOld event = new MessageEventOld();
			event.setData(JSON.toJSONString(chat));
			event.setRefreshFlag("FriendChatMessage");
			// Listeners pick this up by the "FriendChatMessage" flag together with result 5.
			event.setResult(5);
			EventBus.getDefault().post(event);
		}
	}
}
