/*
 * Builds the user's own outgoing one-to-one chat messages, hands them to the network layer, and
 * records a sent message locally. Each send method gets a ChatMessage from
 * SingleChatMessageCreate. It passes in the logged-in account, the friend's account, the current
 * time and a fresh MyUUID id. It then wraps a clone of that message, with the friend account and
 * name, in a SendMessage and passes it to NetSend. sendMessage is a separate step that none of the
 * send methods call. It sets the message state, stores the message in memory and in the friend
 * chat database, then creates or refreshes the friend's entry (chat type 1) in the main message
 * list.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageState;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.SingleChatMessageCreate;
import com.dorroza.renvetix.net.NetSend;
import com.dorroza.renvetix.net.netReceive.message.SendMessage;
import com.dorroza.renvetix.tools.MyUUID;

/**
 * 这个工具类是用于单聊页面的消息发送
 */
public final class SingleChatSelfSend {

    /**
     * 发送文字
     */
    public static final void sendText(String text,final String account,final String name){
        // The logged-in account is the sender and the friend's account the receiver, and the time
        // is read at call time; true, 1 and the new MyUUID value are passed through unchanged.
        ChatMessage chatMessage = SingleChatMessageCreate.createSendTextMessage(
                text,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        // NetSend receives the result of clone(), not chatMessage itself, which this method does
        // not keep.
        sendMessage.setMessage(chatMessage.clone());
        // Only text uses NetSend.SendText; every other kind below uses NetSend.SendFileWithFriend.
        NetSend.SendText(sendMessage);
    }

    /**
     * 发送图片
     * @param imagePath
     * @param account
     * @param name
     */
    public static final void sendImage(String imagePath,final String account,final String name){

        // With no null check here, a null result from the creator would throw NullPointerException
        // at clone().
        ChatMessage chatMessage = SingleChatMessageCreate.createSendImageMessage(
                imagePath,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        sendMessage.setMessage(chatMessage.clone());
        NetSend.SendFileWithFriend(sendMessage);
    }

    /**
     * 发送GIF动画图片
     * @param gifPath
     * @param account
     * @param name
     */
    public static final void sendGif(String gifPath,final String account,final String name){
        ChatMessage chatMessage = SingleChatMessageCreate.createSendGIFMessage(
                gifPath,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        sendMessage.setMessage(chatMessage.clone());
        NetSend.SendFileWithFriend(sendMessage);
    }

    /**
     * 发送小视频
     * @param videoPath
     * @param time
     * @param account
     * @param name
     */
    public static final void sendVideo(String videoPath,String time,final String account,final String name){
        // The video time string is passed between the path and the sender account.
        ChatMessage chatMessage = SingleChatMessageCreate.createSendVideoMessage(
                videoPath,
                time,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        sendMessage.setMessage(chatMessage.clone());
        NetSend.SendFileWithFriend(sendMessage);
    }

    /**
     * 发送语音
     * @param voicePath
     * @param account
     * @param name
     */
    public static final void sendVoice(String voicePath,final String account,final String name){
        ChatMessage chatMessage = SingleChatMessageCreate.createSendVoiceMessage(
                voicePath,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // If the voice message could not be created, this returns without sending and without
        // telling the caller, unlike the group version, which returns false.
        if (chatMessage == null) return;

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        sendMessage.setMessage(chatMessage.clone());
        NetSend.SendFileWithFriend(sendMessage);
    }

    /**
     * 发送文件
     * @param filePath
     * @param account
     * @param name
     */
    public static final void sendFile(String filePath,final String account,final String name){
        ChatMessage chatMessage = SingleChatMessageCreate.createSendFileMessage(
                filePath,
                App.getInstance().getMyAccountDB().getAccount(),
                account,
                System.currentTimeMillis(),
                true,
                1,
                MyUUID.get()
        );

        // 这里触发进行发送处理
        SendMessage sendMessage = new SendMessage();
        sendMessage.setAccount(account);
        sendMessage.setName(name);
        sendMessage.setMessage(chatMessage.clone());
        NetSend.SendFileWithFriend(sendMessage);
    }

    /**
     * 创建了一个消息后
     * 将自己发送的消息保存到聊天记录中
     * @param sent 是否发送已发送
     * @param chatMessage 已创建好的聊天消息
     */
    public static final void sendMessage(boolean sent,ChatMessage chatMessage,final String account,final String name) {
        // The state is set first, so both the in-memory list and the database row store the final
        // success or failure state.
        if (sent) {
            chatMessage.setState(ChatMessageState.CMS_Succeed);
        } else {
            chatMessage.setState(ChatMessageState.CMS_Failure);
        }

        // 保存到缓存到内存中并通知UI更新
        ChatMessagePresenterOld.getInstance().addOneData(chatMessage);

        // 本地聊天记录数据库
        FriendChatDBProcessor.getInstance().add(ChatMessagePresenterOld.singleTransform(chatMessage));

        // Looks up the main-list entry by chat type 1 and the friend's account; new entries below
        // are written with type 1, so later sends match them.
        MainInterfaceMessage mainInterfaceMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(1,account);
        if (mainInterfaceMessage == null) {
            // 新的消息列表item
            mainInterfaceMessage = new MainInterfaceMessage();
            // A new entry takes its time, preview text and message type from the sent message.
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            mainInterfaceMessage.setAccount(account);
            mainInterfaceMessage.setNewMessageCount(0);
            mainInterfaceMessage.setShowName(name);
            mainInterfaceMessage.setChatType(1);

            // The message type is stored alongside the preview text, so the entry matches the
            // latest message of any kind.
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());

            // 添加到缓存中并通知UI更新
            MainInterfaceMessagePresenterOld.getInstance().addData(mainInterfaceMessage);
        } else {
            // 更新已存在的Item
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            // The unread count is forced to 0 in both branches, so sending clears the entry's
            // unread count.
            mainInterfaceMessage.setNewMessageCount(0);
            mainInterfaceMessage.setShowName(name);
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());

            // 发送消息通知主界面进行消息更新
            MainInterfaceMessagePresenterOld.getInstance().updateData(mainInterfaceMessage);
        }

        // 检查是置顶聊天
        FriendData one = FriendDataPresenter.getInstance().select(account);
        // The pin flag comes from the friend data looked up by account; if no friend is found, the
        // entry is not popped up.
        if (one != null && one.isPlacedAtTheTopChat()) {
            // setPopUp gets the same entry object whether it was just created or updated.
            MainInterfaceMessagePresenterOld.getInstance().setPopUp(mainInterfaceMessage);
        }
    }

}
