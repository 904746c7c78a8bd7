/*
 * Mutable profile and per-chat settings for one friend: account, nickname, remark, sex code, chat
 * background, the placedAtTheTopChat and messageNotDisturb flags, and a PinYinFlag string. Nothing
 * is validated. Both booleans default to false, sex defaults to 0, and the strings default to
 * null.
 */
package com.dorroza.renvetix.mvp.bean.friend;

public class FriendData {
    private String account;
    private String nickname;
    private String myRemark;
    /**
     * A bare int; nothing here fixes which values stand for which sex.
     */
    private int sex;

    private String chatBG;
    private boolean placedAtTheTopChat;
    private boolean messageNotDisturb;

    /**
     * The field name is capitalised, unlike the others. setPinYinFlag can assign it without
     * "this." only because its parameter name differs in case.
     */
    private String PinYinFlag;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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
}
