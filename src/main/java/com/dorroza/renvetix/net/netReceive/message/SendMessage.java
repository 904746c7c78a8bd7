/*
 * Bean pairing a ChatMessage with the friend or group it is sent to. The empty constructor and the
 * getter/setter pairs let it be written to JSON and read back from it.
 */
package com.dorroza.renvetix.net.netReceive.message;

import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;

/**
 * 自己发送的消息: the friend or group account, its display name and the chat message. NetSend
 * sends it and posts it back as JSON with the send result.
 */
public class SendMessage {

    /**
     * Either a friend account or a group account; nothing in the bean records which of the two it
     * is.
     */
    private String account;

    private String name;

    /**
     * Holds the whole ChatMessage object, so it is serialized as a nested object inside this bean.
     */
    private ChatMessage message;

    public SendMessage() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

}
