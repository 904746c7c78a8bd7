/*
 * Plain mutable holder for one group-chat message, with getters and setters only. It mirrors
 * FriendChatDB except that it has no whoSend flag: the sender is stored as an account, and the
 * group account takes the place of the friend's account.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 群聊天消息
 */
public class GroupChatDB {

    /**
     * This is the only field that tells who sent the message; compare it with the local account to
     * tell whether the message is the user's own.
     */
    private String sendAccount; //发送者账号
    private String groupAccount; //群账号
    private int type; //消息种类，包含了阅后即焚情况
    private String content; //消息内容
    private long time; //消息时间
    private int state; //消息状态，和type结合可以有不同的含义
    private String soleFlag; //唯一标识
    private String assist1; //待定辅助字段1
    private String assist2; //待定辅助字段2

    public String getSendAccount() {
        return sendAccount;
    }

    public void setSendAccount(String sendAccount) {
        this.sendAccount = sendAccount;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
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
