/*
 * Injects group messages as if another member had sent them, without any network traffic. Each
 * public send method builds a message through GroupChatMessageCreate with the current time,
 * selfSend false, state 1 and a fresh MyUUID flag, then passes it to receiveMessage. That method
 * appends the message to the open chat when the group is on screen, always stores it in the group
 * chat database, then creates or updates the group's entry in the main conversation list. If the
 * message was not seen, it also refreshes the unread tab and the assist data. Pinned groups get
 * their entry moved up through setPopUp.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.GroupChatMessageCreate;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.tools.MyUUID;

public final class GroupChatFriendSend {

    public static final void sendText(String sendMessage, String sendAccount, String groupAccount) {
        // selfSend false marks the message as coming from sendAccount, not from the local user;
        // groupAccount is used as the receive account.
        ChatMessage message = GroupChatMessageCreate.createSendTextMessage(sendMessage, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, groupAccount);
    }

    public static final void sendImage(String imagePath, String sendAccount, String groupAccount) {
        ChatMessage message = GroupChatMessageCreate.createSendImageMessage(imagePath, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, groupAccount);
    }

    public static final void sendGif(String imagePath, String sendAccount, String groupAccount) {
        ChatMessage message = GroupChatMessageCreate.createSendGIFMessage(imagePath, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, groupAccount);
    }

    public static final void sendVideo(String videoPath, String videoTime, String sendAccount, String groupAccount) {
        ChatMessage message = GroupChatMessageCreate.createSendVideoMessage(videoPath, videoTime, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, groupAccount);
    }

    public static final void sendVoice(String voicePath, String sendAccount, String groupAccount) {
        ChatMessage message = GroupChatMessageCreate.createSendVoiceMessage(voicePath, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        // no message is created for a missing or empty voice file
        if (message == null) {
            return;
        }
        receiveMessage(message, groupAccount);
    }

    public static final void sendFile(String filePath, String sendAccount, String groupAccount) {
        ChatMessage message = GroupChatMessageCreate.createSendFileMessage(filePath, sendAccount, groupAccount, System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, groupAccount);
    }

    /**
     * The open-chat check must run before the list entry is built, because isCount decides both
     * the unread count and whether the tab refresh runs.
     */
    private static final void receiveMessage(ChatMessage chatMessage, String groupAccount) {
        boolean isCount = true;
        // A message for the group already on screen is shown immediately and is not counted as
        // unread.
        if (ChatMessagePresenterOld.getInstance().isCurGroupChat(groupAccount)) {
            isCount = false;
            ChatMessagePresenterOld.getInstance().addOneData(chatMessage);
        }
        // The message is converted with groupTransform and saved whether or not the chat is open.
        GroupChatDBProcessor.getInstance().add(ChatMessagePresenterOld.groupTransform(chatMessage));
        // Chat type 2 identifies group entries in the conversation list; the single-chat sender
        // uses 1.
        MainInterfaceMessage mainInterfaceMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(2, groupAccount);
        // The group record is looked up by group account and the local account, and is used for
        // both the display name and the pin check.
        GroupDB groupDB = GroupDBProcessor.getInstance().selectOne(groupAccount, App.getInstance().myAccount());
        if (mainInterfaceMessage == null) {
            mainInterfaceMessage = new MainInterfaceMessage();
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            mainInterfaceMessage.setAccount(groupAccount);
            if (isCount) {
                mainInterfaceMessage.setNewMessageCount(1);
            } else {
                mainInterfaceMessage.setNewMessageCount(0);
            }
            // A group with no local record is still listed, under the fallback name "错误的群".
            if (groupDB == null) {
                mainInterfaceMessage.setShowName("错误的群");
            } else {
                mainInterfaceMessage.setShowName(groupDB.getGroupName());
            }
            mainInterfaceMessage.setChatType(2);
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());
            MainInterfaceMessagePresenterOld.getInstance().addData(mainInterfaceMessage);
        } else {
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            if (isCount) {
                // An unseen message adds one to the existing count, so 3 becomes 4; a message into
                // the open chat resets the count to 0.
                mainInterfaceMessage.setNewMessageCount(mainInterfaceMessage.getNewMessageCount() + 1);
            } else {
                mainInterfaceMessage.setNewMessageCount(0);
            }
            if (groupDB == null) {
                mainInterfaceMessage.setShowName("错误的群");
            } else {
                mainInterfaceMessage.setShowName(groupDB.getGroupName());
            }
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());
            MainInterfaceMessagePresenterOld.getInstance().updateData(mainInterfaceMessage);
        }
        // The tab badge and assist data are touched only when the unread count actually changed
        // upward.
        if (isCount) {
            MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
            AssistDataPresenter.getInstance().updateDB();
        }
        // setPopUp receives the same entry that was just added or updated, so a pinned group keeps
        // its place after new traffic.
        if (groupDB != null && groupDB.isGroupPlacedAtTheTopChat()) {
            MainInterfaceMessagePresenterOld.getInstance().setPopUp(mainInterfaceMessage);
        }
    }
}
