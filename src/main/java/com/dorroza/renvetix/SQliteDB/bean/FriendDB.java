/*
 * Mutable holder for one friend entry: the owning account's flag, the other side's account,
 * nickname, remark, sex and pinyin initial, a sync time and per-chat settings. Getters and setters
 * pass values straight through with no checks, so strings stay null, booleans false and numbers 0
 * until set. FriendDBColumn lists a constant with the same name for each field.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 我的好友列表
 */
public class FriendDB {

    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    private String account; //对方账号
    private String nickname; //对方昵称
    private String myRemark; //我给对方的备注
    /**
     * No range is enforced, so setSex passes any int through.
     */
    private int sex; //对方性别
    /**
     * The capitalised field name differs from the setter parameter pinYinFlag only in case, so
     * setPinYinFlag assigns it without this.
     */
    private String PinYinFlag; //对方昵称的拼音首字母
    private long syncTime; //同步时间，从服务器同步的时间
    private boolean messageNotDisturb; //消息免打扰
    private boolean placedAtTheTopChat; //聊天置顶
    /**
     * Held as a plain string; nothing here checks its form or whether it is null.
     */
    private String chatBG; //聊天背景图

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isMessageNotDisturb() {
        return messageNotDisturb;
    }

    public void setMessageNotDisturb(boolean messageNotDisturb) {
        this.messageNotDisturb = messageNotDisturb;
    }

    public boolean isPlacedAtTheTopChat() {
        return placedAtTheTopChat;
    }

    public void setPlacedAtTheTopChat(boolean placedAtTheTopChat) {
        this.placedAtTheTopChat = placedAtTheTopChat;
    }

    public String getChatBG() {
        return chatBG;
    }

    public void setChatBG(String chatBG) {
        this.chatBG = chatBG;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMyRemark() {
        return myRemark;
    }

    public void setMyRemark(String myRemark) {
        this.myRemark = myRemark;
    }

    public String getPinYinFlag() {
        return PinYinFlag;
    }

    public void setPinYinFlag(String pinYinFlag) {
        PinYinFlag = pinYinFlag;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
