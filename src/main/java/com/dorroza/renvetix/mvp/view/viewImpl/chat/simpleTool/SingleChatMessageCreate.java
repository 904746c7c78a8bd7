/*
 * Builds the ChatMessage objects for one-to-one conversations, with one static factory per content
 * type. The field mapping matches the group-chat builder, but the receive type is fixed to
 * CMRT_SingleChat. Each factory fills the common fields from its arguments, and assist1 and
 * assist2 carry per-type extras: video duration text, voice seconds, or a KB/MB/GB size string.
 * There is no shared state. Only the voice factory can return null, which happens when there is no
 * path or no positive duration.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageReceiveType;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.tools.AndroidTools;

public final class SingleChatMessageCreate {

    /**
     * Plain text goes straight into content, and both assist slots are cleared.
     */
    public static final ChatMessage createSendTextMessage(String sendMessage, String sendAccount,
                                                          String receiveAccount, long time, boolean selfSend, int state, String soleFlag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(sendMessage);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Text);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * The image path is the content, and no size or dimension data is attached.
     */
    public static final ChatMessage createSendImageMessage(String imagePath, String sendAccount,
                                                           String receiveAccount, long time, boolean selfSend, int state, String flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(imagePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Static_Img);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(flag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * The only difference from the static-image factory is the CMT_GIF_Img type constant.
     */
    public static final ChatMessage createSendGIFMessage(String imagePath, String sendAccount,
                                                         String receiveAccount, long time, boolean selfSend, int state, String soleFlag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(imagePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_GIF_Img);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * The caller supplies videoTime as ready-made text, which lands in assist1 as is.
     */
    public static final ChatMessage createSendVideoMessage(String videoPath, String videoTime, String sendAccount,
                                                           String receiveAccount, long time, boolean selfSend, int state, String flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(videoPath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Video);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(flag);
        //副数据
        chatMessage.setAssist1(videoTime);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    public static final ChatMessage createSendVoiceMessage(String voicePath, String sendAccount,
                                                           String receiveAccount, long time, boolean selfSend, int state, String soleFlag) {
        // Returning null on a missing path keeps AndroidTools from being asked about a null file.
        if (voicePath == null) {
            return null;
        }
        int voiceTime = AndroidTools.getVoiceDuration(voicePath);
        // Voice files that report a duration of zero or less produce no message at all.
        if (voiceTime <= 0) {
            return null;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(voicePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Voice);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(AndroidTools.getVoiceDuration(voicePath) + "秒");
        // Only voice messages start with assist2 set, here to "init"; every other factory leaves
        // it null.
        chatMessage.setAssist2("init");

        return chatMessage;
    }

    public static final ChatMessage createSendFileMessage(String filePath, String sendAccount,
                                                          String receiveAccount, long time, boolean selfSend, int state, String flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(filePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_File);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_SingleChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(flag);
        // The size is converted by repeated integer division by 1024, and any remainder is dropped
        // at each step.
        long fileSize = AndroidTools.getFileSize(filePath);
        fileSize = fileSize / 1024;
        long comContent = 1024;
        // Example: 800 bytes gives 0 and shows "0KB"; 5,242,880 bytes gives 5120 KB, which divided
        // by 1024 is 5, so "5MB". Anything at or above 1024 MB is shown in whole GB.
        if (fileSize < comContent) {
            chatMessage.setAssist1(fileSize + "KB");
        } else {
            fileSize = fileSize / comContent;
            if (fileSize < comContent) {
                chatMessage.setAssist1(fileSize + "MB");
            } else {
                fileSize = fileSize / comContent;
                chatMessage.setAssist1(fileSize + "GB");
            }
        }
        //副数据
        chatMessage.setAssist2(null);

        return chatMessage;
    }
}
