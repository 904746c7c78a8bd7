/*
 * Injects one-to-one messages as though a friend had sent them to the local user. Each public send
 * method builds a message through SingleChatMessageCreate, with the friend's account as sender and
 * the local account from App as receiver, plus the current time, selfSend false, state 1 and a new
 * MyUUID flag. receiveMessage then shows the message if that friend's chat is open, stores it in
 * the friend chat database, and adds or updates the conversation-list entry under friendName. It
 * refreshes unread indicators only when the message was not seen, and calls setPopUp for friends
 * pinned to the top.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.SingleChatMessageCreate;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.tools.MyUUID;

public final class SingleChatFriendSend {

    public static final void sendText(String sendMessage, String friendAccount, String friendName) {
        // The argument order is the reverse of a local send: friendAccount goes in as sender and
        // the local account as receiver, which makes this an incoming message.
        ChatMessage message = SingleChatMessageCreate.createSendTextMessage(sendMessage, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, friendAccount, friendName);
    }

    public static final void sendImage(String imagePath, String friendAccount, String friendName) {
        ChatMessage message = SingleChatMessageCreate.createSendImageMessage(imagePath, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, friendAccount, friendName);
    }

    public static final void sendGif(String imagePath, String friendAccount, String friendName) {
        ChatMessage message = SingleChatMessageCreate.createSendGIFMessage(imagePath, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, friendAccount, friendName);
    }

    public static final void sendVideo(String videoPath, String videoTime, String friendAccount, String friendName) {
        ChatMessage message = SingleChatMessageCreate.createSendVideoMessage(videoPath, videoTime, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, friendAccount, friendName);
    }

    public static final void sendVoice(String voicePath, String friendAccount, String friendName) {
        // The voice factory returns null for a null path or a non-positive duration, and the send
        // is then dropped silently.
        ChatMessage message = SingleChatMessageCreate.createSendVoiceMessage(voicePath, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        // no message is created for a missing or empty voice file
        if (message == null) {
            return;
        }
        receiveMessage(message, friendAccount, friendName);
    }

    public static final void sendFile(String filePath, String friendAccount, String friendName) {
        ChatMessage message = SingleChatMessageCreate.createSendFileMessage(filePath, friendAccount, App.getInstance().getMyAccountDB().getAccount(), System.currentTimeMillis(), false, 1, MyUUID.get());
        receiveMessage(message, friendAccount, friendName);
    }

    /**
     * The open-chat check has to come first, since isCount drives the unread count, the tab
     * refresh and the assist data update below.
     */
    private static final void receiveMessage(ChatMessage chatMessage, String friendAccount, String friendName) {
        boolean isCount = true;
        // When this friend's chat is the one on screen, the message is added to it directly and is
        // not counted as unread.
        if (ChatMessagePresenterOld.getInstance().isCurFriendSingleChat(friendAccount)) {
            isCount = false;
            ChatMessagePresenterOld.getInstance().addOneData(chatMessage);
        }
        // The message is saved through singleTransform in every case, so the history holds it even
        // when the chat is closed.
        FriendChatDBProcessor.getInstance().add(ChatMessagePresenterOld.singleTransform(chatMessage));
        // Chat type 1 marks single-chat entries in the conversation list, and type 2 is used for
        // groups.
        MainInterfaceMessage mainInterfaceMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(1, friendAccount);
        if (mainInterfaceMessage == null) {
            mainInterfaceMessage = new MainInterfaceMessage();
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            mainInterfaceMessage.setAccount(friendAccount);
            // A brand-new entry starts with 1 unread message, or 0 if the chat was open.
            if (isCount) {
                mainInterfaceMessage.setNewMessageCount(1);
            } else {
                mainInterfaceMessage.setNewMessageCount(0);
            }
            // The display name comes straight from the caller's friendName and is not looked up.
            mainInterfaceMessage.setShowName(friendName);
            mainInterfaceMessage.setChatType(1);
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());
            MainInterfaceMessagePresenterOld.getInstance().addData(mainInterfaceMessage);
        } else {
            mainInterfaceMessage.setTime(chatMessage.getTime());
            mainInterfaceMessage.setMessage(chatMessage.getContent());
            if (isCount) {
                // An existing entry goes from 2 to 3 for an unseen message; a message shown in the
                // open chat resets it to 0.
                mainInterfaceMessage.setNewMessageCount(mainInterfaceMessage.getNewMessageCount() + 1);
            } else {
                mainInterfaceMessage.setNewMessageCount(0);
            }
            mainInterfaceMessage.setShowName(friendName);
            mainInterfaceMessage.setDetailMessageType(chatMessage.getType());
            MainInterfaceMessagePresenterOld.getInstance().updateData(mainInterfaceMessage);
        }
        // The unread tab and assist data are refreshed only when the count was incremented.
        if (isCount) {
            MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
            AssistDataPresenter.getInstance().updateDB();
        }
        // The pin flag is read from FriendDataPresenter after the entry is saved; an unknown
        // friend is never pinned.
        FriendData friendData = FriendDataPresenter.getInstance().select(friendAccount);
        if (friendData != null && friendData.isPlacedAtTheTopChat()) {
            MainInterfaceMessagePresenterOld.getInstance().setPopUp(mainInterfaceMessage);
        }
    }
}
