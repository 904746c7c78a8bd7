/*
 * Holds one text message as three independent string fields with plain getters and setters.
 * Nothing here checks whether groupAccount is set or left null, so the direction and kind of
 * message are up to the code that fills it.
 */
package com.renvetix.cmdStruct.dataPacket.message;

/**
 * 文字消息包. In a friend request account is the recipient; in a group request and in a pushed
 * message it is the sender. groupAccount is set only for group messages.
 */
public class TextMessage {

    private String account;

    private String groupAccount;

    private String text;

    public TextMessage() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
