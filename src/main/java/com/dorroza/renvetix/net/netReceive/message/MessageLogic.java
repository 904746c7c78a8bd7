package com.dorroza.renvetix.net.netReceive.message;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.dataPacket.message.FileMessage;
import com.renvetix.cmdStruct.dataPacket.message.TextMessage;
import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.GroupChatFriendSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.SingleChatFriendSend;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.downloader.MyDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles message pushes (action 2): order 1 a friend's text, 2 a friend's file, 3 a group member's
 * text, 4 a group member's file.
 */
public final class MessageLogic{
	public static void putData(NetReceiveData data){
		if(CMD.Action_Message != data.getAction()){
			return;
		}
		System.out.println("消息逻辑:" + data.getOrder() + "," + JSON.toJSON(data.getData()));
		System.out.println("=====================================================");

		switch(data.getOrder()){
			case 1:
				friendTextMessage(JSON.parseObject(data.getData(), TextMessage.class));
				break;
			case 2:
			case 4:
				fileMessage(JSON.parseObject(data.getData(), FileMessage.class), data.getOrder() == 4);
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
	 * 处理好友或群友发送来的文件: downloaded into the app's folder for its kind (pictures and GIFs
	 * to the image folder, the others to the files folder), then shown and stored on the main
	 * thread by its message type (2 image, 3 GIF, 4 video, 5 file, 6 voice). A failed download
	 * adds no message; a friend's file from an account the friend presenter does not know is
	 * dropped, like a text.
	 */
	private static void fileMessage(final FileMessage data, final boolean group){
		if(data == null){
			return;
		}
		final FriendData friendData = FriendDataPresenter.getInstance().select(data.getUserAccount());
		if(!group && friendData == null){
			return;
		}
		final String fileName = data.getFileMD5() + "." + data.getSurfix();
		if(fileName.contains("/") || fileName.contains("\\") || fileName.contains("..")){
			return;
		}
		String dir = data.getMessageType() == Const.MessageType_Static_Img || data.getMessageType() == Const.MessageType_GIF_Img ? AndroidTools.getExternalImageDirPath() : AndroidTools.getExternalFilesDir();
		final String path = dir + File.separator + fileName;
		MyDownloader.downloader(APPNetConfig.ChatFileURL + fileName, new File(AndroidTools.getExternalFilesDir()), fileName, dir, new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String account = data.getUserAccount();
						String nameOrGroup = group ? data.getGroupAccount() : friendData.getMyRemark();
						switch(data.getMessageType()){
							case Const.MessageType_Static_Img:
								if(group){
									GroupChatFriendSend.sendImage(path, account, nameOrGroup);
								}else{
									SingleChatFriendSend.sendImage(path, account, nameOrGroup);
								}
								break;
							case Const.MessageType_GIF_Img:
								if(group){
									GroupChatFriendSend.sendGif(path, account, nameOrGroup);
								}else{
									SingleChatFriendSend.sendGif(path, account, nameOrGroup);
								}
								break;
							case Const.MessageType_Video:
								if(group){
									GroupChatFriendSend.sendVideo(path, AndroidTools.getVideoTime(path), account, nameOrGroup);
								}else{
									SingleChatFriendSend.sendVideo(path, AndroidTools.getVideoTime(path), account, nameOrGroup);
								}
								break;
							case Const.MessageType_File:
								if(group){
									GroupChatFriendSend.sendFile(path, account, nameOrGroup);
								}else{
									SingleChatFriendSend.sendFile(path, account, nameOrGroup);
								}
								break;
							case Const.MessageType_Voice:
								if(group){
									GroupChatFriendSend.sendVoice(path, account, nameOrGroup);
								}else{
									SingleChatFriendSend.sendVoice(path, account, nameOrGroup);
								}
								break;
							default:
								break;
						}
					}
				});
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
			event.setResult(MessageEventOld.Yes);
			EventBus.getDefault().post(event);
		}
	}
}
