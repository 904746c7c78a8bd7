/*
 * Sends the three profile updates for an account (nickname, sex, and phone with its SMS code) to
 * the server over TCP. Each method fills one MessageBody addressed to Const.ServerUID and hands
 * its IReceiver to SDK under that method's receive flag. The reply's data string is then passed
 * unchanged to the caller's IMessageCallback, on either success or failure.
 */
package sdk;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody.Builder;
import com.renvetix.cmdStruct.dataPacket.account.RequestAccountData;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;

import java.util.UUID;

/**
 * 
 * 函 数 名：PersonalData
 * 类 名 称：个人数据
 */
final class PersonalData {
	
	/**
	 * 功能描述：更新昵称
	 * 输入参数：account 账号 nickname 昵称  callback 回调
	 */
	public void updateNickname(String account,  String nickname, IMessageCallback callback) {
		// Each update registers its reply handler under a receive flag that is the same on every
		// call, then sends one request with action 6, where the order picks the field (1
		// nickname, 2 sex, 3 phone).
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_PersonalData);
		sendBody.setOrder(1);
		sendBody.setReceiveFlag("PersonalData_updateNickname");
		// A fresh random UUID gives each request its own qos value, while the receive flag above
		// stays the same for every call.
		sendBody.setQos(UUID.randomUUID().toString());
		// The nickname is sent as the raw data string, with no JSON wrapping.
		sendBody.setData(nickname);
		
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void succeed(MessageBody body) {
				// With a null callback the reply is still received but dropped.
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

		// No ITCPSendStatusCallback is given, so the caller learns only the server's reply, not
		// the outcome of the write itself.
		SDK.getInstance().sendByTCP(sendBody.build(), null);
		
	}
	
	/**
	 * 功能描述：更新性别
	 * 输入参数：account 账号 sex 性别  callback 回调
	 */
	public void updateSex(String account, int sex, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_PersonalData);
		sendBody.setOrder(2);
		sendBody.setReceiveFlag("PersonalData_updateSex");
		sendBody.setQos(UUID.randomUUID().toString());
		// The sex code goes as decimal text, e.g. 2 becomes "2"; its range is not checked here.
		sendBody.setData(sex + "");
		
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
	 * 功能描述：更新手机号码
	 * 输入参数： account 账号 newPhone 新手机号码 SMSCode 新手机号码的短信验证码 callback 回调
	 */
	public void updatePhone(String account, String newPhone, String SMSCode, IMessageCallback callback) {
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_PersonalData);
		sendBody.setOrder(3);
		sendBody.setReceiveFlag("PersonalData_updatePhone");
		sendBody.setQos(UUID.randomUUID().toString());
		
		// Phone and SMS code travel together as one JSON object serialized by fastjson from
		// RequestAccountData, so the server gets both in a single request.
		RequestAccountData data = new RequestAccountData();
		data.setPhone(newPhone);
		data.setSMSCode(SMSCode);
		
		sendBody.setData(JSON.toJSONString(data));
		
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
}
