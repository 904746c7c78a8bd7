/*
 * Receive-target codes chained by +1: single chat is 1, group chat 2 and global chat 3.
 */
package com.dorroza.renvetix.mvp.bean.chat.chat;

/**
 * 聊天消息接收类型
 */

public class ChatMessageReceiveType {
    public static final int CMRT_SingleChat = 1;
    public static final int CMRT_GroupChat = CMRT_SingleChat + 1;
    public static final int CMRT_GlobalChat = CMRT_GroupChat + 1;
}
