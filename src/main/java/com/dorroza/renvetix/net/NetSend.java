/*
 * Turns an outgoing chat message into ChatSDK calls and reports the outcome as EventBus
 * MessageEventOld events. SendText handles text only and chooses between the friend and group SDK
 * calls by receive type. It posts an event flagged "ISendFriendChatMessage" or
 * "ISendGroupChatMessage", carrying the message as JSON, with Yes or No taken from the SDK
 * callbacks. SendFileWithFriend handles every non-text type: it posts Yes at once, records the
 * file's MD5 in the shared sendCache with the message's qos and a friend/group flag, then starts
 * the upload. An upload failure is reported through ChatMessagePresenterOld by qos rather than by
 * an event.
 */
package com.dorroza.renvetix.net;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.Const;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageReceiveType;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageState;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.net.netReceive.message.SendMessage;
import com.dorroza.renvetix.tools.MD5;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.EventBus;

import sdk.ChatSDK;
import sdk.IMessageCallback;
import sdk.ITCPSendStatusCallback;

/**
 * 功能:拼装数据发送出去
 */
public final class NetSend {

    /**
     * SendText  进行数据的拼装发送
     * @param sendMessage  实体类
     */
    public static final void SendText(SendMessage sendMessage){
        // The sender is the logged-in account read from App. The same sendMessage.getAccount()
        // value is the target in both branches, passed to either the friend or the group SDK call.
        String myAccount = App.getInstance().getMyAccountDB().getAccount();
        // Only single-chat text enters here. A non-text message, or any other receive type,
        // matches neither branch, so SendText returns without sending or posting anything.
        if(sendMessage.getMessage().getReceiveType()== ChatMessageReceiveType.CMRT_SingleChat && sendMessage.getMessage().getType() == ChatMessageType.CMT_Text){//文字消息
            // Each event built in these callbacks carries the whole sendMessage serialized by
            // fastjson, plus a refresh flag that keeps friend results apart from group results.
            ChatSDK.getInstance().friend_sendTextMessage(myAccount, sendMessage.getAccount(), sendMessage.getMessage().getContent(), new IMessageCallback() {
                // The server's reply decides the result: 5 here, 3 on refusal or when offline.
                @Override
                public void succeed(String msg) {
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendFriendChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.Yes);
                    EventBus.getDefault().post(eventOld);
                }

                @Override
                public void failure(String msg) {
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendFriendChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.No);
                    EventBus.getDefault().post(eventOld);
                }
            }, new ITCPSendStatusCallback() {
                @Override
                public void status(boolean success) {//服务器发送状态
                    // Only a failed write is posted (3); a written message waits for the reply.
                    if(success){
                        return;
                    }
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendFriendChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.No);
                    EventBus.getDefault().post(eventOld);
                }
            });

        }else if(sendMessage.getMessage().getReceiveType()== ChatMessageReceiveType.CMRT_GroupChat && sendMessage.getMessage().getType()==ChatMessageType.CMT_Text){//群聊文本消息
            // This branch mirrors the friend branch, using group_sendMessage and the
            // ISendGroupChatMessage flag. As there, a successful write posts nothing and the event
            // waits for succeed or failure.
            ChatSDK.getInstance().group_sendMessage(myAccount, sendMessage.getAccount(), sendMessage.getMessage().getContent(), new IMessageCallback() {
                @Override
                public void succeed(String msg) {
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendGroupChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.Yes);
                    EventBus.getDefault().post(eventOld);
                }

                @Override
                public void failure(String msg) {
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendGroupChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.No);
                    EventBus.getDefault().post(eventOld);
                }
            }, new ITCPSendStatusCallback() {
                @Override
                public void status(boolean success) {//服务器发送状态
                    if(success){
                        return;
                    }
                    MessageEventOld eventOld = new MessageEventOld();
                    eventOld.setRefreshFlag("ISendGroupChatMessage");
                    eventOld.setData(JSON.toJSONString(sendMessage));
                    eventOld.setResult(MessageEventOld.No);
                    EventBus.getDefault().post(eventOld);
                }
            });
        }
    }

    /**
     * Holds the value stored for each uploading file: qos is the message's sole flag, and
     * friendChat is true for a friend upload and false for a group upload.
     */
    public static class SendCacheValue{
        public String qos;
        public boolean friendChat;
        public SendCacheValue(String qos, boolean friendChat) {
            this.qos = qos;
            this.friendChat = friendChat;
        }
    }
    //正在上传的文件:md5 -> 消息标识与是否好友聊天
    public static ConcurrentMap<String, SendCacheValue> sendCache = new ConcurrentHashMap<String, SendCacheValue>();

    /**
     * 功能:发送多媒体消息
     * 内容:好友上传文件的Type为5,群聊为6
     */
    public static final void SendFileWithFriend(SendMessage sendMessage){
        // The current account is read the same way as in SendText.
        String myAccount = App.getInstance().getMyAccountDB().getAccount();
        // Every single-chat message that isn't text is treated as a file upload. Its content must
        // be a local file path, because it is opened as a File for hashing and then passed to
        // uploadFile.
        if(sendMessage.getMessage().getReceiveType()== ChatMessageReceiveType.CMRT_SingleChat && sendMessage.getMessage().getType() != ChatMessageType.CMT_Text){//文件消息
            String content = sendMessage.getMessage().getContent();
            // The file's MD5 is the sendCache key. If identical file content is sent twice, both
            // sends share one key and the later put replaces the earlier qos.
            String md5 = MD5.get(new File(content));
            String qos = sendMessage.getMessage().getSoleFlag();
            // Yes is posted before the upload starts, so it only records that sending began.
            // Upload success posts nothing here, and upload failure goes through
            // ChatMessagePresenterOld instead of another event.
            MessageEventOld eventOld = new MessageEventOld();
            eventOld.setRefreshFlag("ISendFriendChatMessage");
            eventOld.setData(JSON.toJSONString(sendMessage));
            eventOld.setResult(MessageEventOld.Yes);
            EventBus.getDefault().post(eventOld);
            // The entry is stored before uploadFile is called, so it already exists when any
            // upload callback runs.
            sendCache.put(md5,new SendCacheValue(qos, true));

            // The message type is passed as a string by appending "". The succeed callback does
            // nothing here.
            ChatSDK.getInstance().uploadFile(myAccount, sendMessage.getAccount(), Const.UploadFileType_FriendChat, content,md5,sendMessage.getMessage().getType()+"", new IMessageCallback() {
                @Override
                public void succeed(String msg) {

                }

                @Override
                public void failure(String msg) {//文件上传失败自己内部处理
                    // The first argument, true, matches the friendChat value in the cache entry,
                    // and qos identifies which message is marked CMS_Failure.
                    ChatMessagePresenterOld.getInstance().updateSendStatus(true,qos, ChatMessageState.CMS_Failure);
                }
            });
        }else if(sendMessage.getMessage().getReceiveType()== ChatMessageReceiveType.CMRT_GroupChat && sendMessage.getMessage().getType()!=ChatMessageType.CMT_Text){//群聊文件消息
            // The group branch repeats the friend steps, using the group refresh flag, friendChat
            // false and Const.UploadFileType_GroupChat.
            String content = sendMessage.getMessage().getContent();
            String md5 = MD5.get(new File(content));
            String qos = sendMessage.getMessage().getSoleFlag();
            MessageEventOld eventOld = new MessageEventOld();
            eventOld.setRefreshFlag("ISendGroupChatMessage");
            eventOld.setData(JSON.toJSONString(sendMessage));
            eventOld.setResult(MessageEventOld.Yes);
            EventBus.getDefault().post(eventOld);
            sendCache.put(md5,new SendCacheValue(qos, false));
            ChatSDK.getInstance().uploadFile(myAccount, sendMessage.getAccount(), Const.UploadFileType_GroupChat, content,md5,sendMessage.getMessage().getType()+"", new IMessageCallback() {
                @Override
                public void succeed(String msg) {

                }
                @Override
                public void failure(String msg) {//文件上传失败自己内部处理
                    // Here false marks this as a group message for the presenter's status update,
                    // matching the cache entry's friendChat value.
                    ChatMessagePresenterOld.getInstance().updateSendStatus(false,qos, ChatMessageState.CMS_Failure);
                }
            });
        }
    }


}
