/*
 * Plain mutable record of one entry in the main message list, with getters and setters only. It
 * names the other party or the group by account and carries a preview text, an unread count, a
 * time and a pinning level that moves the entry ahead of others.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 主体界面的消息
 */
public class MainInterfaceMessageDB {

    private int detailMessageType; //详细消息种类
    private int chatType; //聊天种类
    private int popUpLevel; //置顶等级，越大越靠前
    private String account; //对方账号或群账号
    private String message; //消息内容
    /**
     * A new object starts at 0 until the count is set.
     */
    private int newMessageCount; //新消息数量
    private long time; //消息时间

    public int getDetailMessageType() {
        return detailMessageType;
    }

    public void setDetailMessageType(int detailMessageType) {
        this.detailMessageType = detailMessageType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getPopUpLevel() {
        return popUpLevel;
    }

    public void setPopUpLevel(int popUpLevel) {
        this.popUpLevel = popUpLevel;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
