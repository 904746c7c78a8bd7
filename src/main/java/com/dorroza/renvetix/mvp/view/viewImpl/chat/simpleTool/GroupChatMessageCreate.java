/*
 * Builds the ChatMessage objects for group conversations, one static factory per content type
 * (text, static image, GIF, video, voice, file). Each factory copies its arguments into a fresh
 * ChatMessage, fixes the type constant and the CMRT_GroupChat receive type, and uses assist1 and
 * assist2 for extra data that only some types carry: video duration text, voice length in seconds,
 * or a formatted file size. The methods share no state and can be called in any order. Only the
 * voice factory can return null, so its callers must check the result.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageReceiveType;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageType;
import com.dorroza.renvetix.tools.AndroidTools;

public class GroupChatMessageCreate {

    /**
     * The content field holds the raw text, and neither assist slot is used for text.
     */
    public static final ChatMessage createSendTextMessage(String sendMessage, String sendAccount,
                                                          String receiveAccount, long time, boolean selfSend, int state, String soleFlag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(sendMessage);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Text);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * The content field holds the image path, and no extra data is attached.
     */
    public static final ChatMessage createSendImageMessage(String imagePath, String sendAccount,
                                                           String receiveAccount, long time, boolean selfSend, int state, String flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(imagePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Static_Img);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(flag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * Built the same way as a static image, except for the CMT_GIF_Img type, so the message list
     * can treat animated images differently.
     */
    public static final ChatMessage createSendGIFMessage(String imagePath, String sendAccount,
                                                         String receiveAccount, long time, boolean selfSend, int state, String soleFlag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(imagePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_GIF_Img);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(null);
        chatMessage.setAssist2(null);

        return chatMessage;
    }

    /**
     * videoTime is stored unchanged in assist1; this factory does not read or check the file.
     */
    public static final ChatMessage createSendVideoMessage(String videoPath, String videoTime, String sendAccount,
                                                           String receiveAccount, long time, boolean selfSend, int state, String flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(videoPath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Video);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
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
        // A null path is rejected before AndroidTools is called, so no duration lookup runs on
        // null.
        if (voicePath == null) {
            return null;
        }
        int voiceTime = AndroidTools.getVoiceDuration(voicePath);
        // A duration of zero or less means no usable recording, and null is returned instead of an
        // empty voice message.
        if (voiceTime <= 0) {
            return null;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(voicePath);
        chatMessage.setSendAccount(sendAccount);
        chatMessage.setReceiveAccount(receiveAccount);
        chatMessage.setTime(time);
        chatMessage.setType(ChatMessageType.CMT_Voice);
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(soleFlag);
        //副数据
        chatMessage.setAssist1(AndroidTools.getVoiceDuration(voicePath) + "秒");
        // Voice is the only type in this class whose assist2 starts as the non-null value "init".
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
        chatMessage.setReceiveType(ChatMessageReceiveType.CMRT_GroupChat);
        chatMessage.setSelfSend(selfSend);
        chatMessage.setState(state);
        chatMessage.setSoleFlag(flag);
        // The byte count is integer-divided by 1024 at each step, so values are cut down, not
        // rounded: 3,500,000 bytes gives 3417 KB, then 3417 / 1024 = 3, so "3MB".
        long fileSize = AndroidTools.getFileSize(filePath);
        fileSize = fileSize / 1024;
        long comContent = 1024;
        // Files under 1 KB show as "0KB". GB is the largest unit, and 2,147,483,648 bytes becomes
        // 2048 MB and then "2GB".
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
