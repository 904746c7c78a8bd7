/*
 * Plain mutable holder for one message of a one-to-one chat, identified by the local account and
 * the friend's account, with getters and setters and no other logic. A new object has null strings
 * and zero numbers until its setters run, so an unset whoSend reads as a friend-sent message under
 * the 1/0 rule on that field.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 与好友的聊天消息
 */
public class FriendChatDB {

    private String myAccount; //我的账号
    private String friendAccount; //好友账号
    /**
     * Only 1 and 0 have a meaning; any other int is accepted unchecked.
     */
    private int whoSend; //谁发送的：1 我发送的，0 好友发送的
    private int type; //消息种类，包含了阅后即焚情况
    private String content; //消息内容
    private long time; //消息时间
    /**
     * Read this together with type: the same state number can mean different things for different
     * message types, so filters have to compare both.
     */
    private int state; //消息状态，和type结合可以有不同的含义
    private String soleFlag; //唯一标识
    private String assist1; //待定辅助字段1
    private String assist2; //待定辅助字段2

    public String getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(String myAccount) {
        this.myAccount = myAccount;
    }

    public String getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(String friendAccount) {
        this.friendAccount = friendAccount;
    }

    public int getWhoSend() {
        return whoSend;
    }

    public void setWhoSend(int whoSend) {
        this.whoSend = whoSend;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSoleFlag() {
        return soleFlag;
    }

    public void setSoleFlag(String soleFlag) {
        this.soleFlag = soleFlag;
    }

    public String getAssist1() {
        return assist1;
    }

    public void setAssist1(String assist1) {
        this.assist1 = assist1;
    }

    public String getAssist2() {
        return assist2;
    }

    public void setAssist2(String assist2) {
        this.assist2 = assist2;
    }
}
