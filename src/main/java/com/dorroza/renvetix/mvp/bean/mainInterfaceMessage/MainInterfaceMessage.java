/*
 * Mutable bean for one entry of the main message list: who it is with (account and display name),
 * the latest text and its time, the unread count, a pop-up level, the chat type and the message
 * type, plus a field-by-field copy method.
 */
package com.dorroza.renvetix.mvp.bean.mainInterfaceMessage;

public class MainInterfaceMessage {
    //消息类型
    private int detailMessageType;

    public int getDetailMessageType() {
        return detailMessageType;
    }

    public void setDetailMessageType(int detailMessageType) {
        this.detailMessageType = detailMessageType;
    }

    private int chatType;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    private int popUpLevel;

    public int getPopUpLevel() {
        return popUpLevel;
    }

    public void setPopUpLevel(int popUpLevel) {
        this.popUpLevel = popUpLevel;
    }


    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    private int newMessageCount;

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * Builds a new instance and copies every field through its setter instead of calling
     * super.clone(), so the class needs no Cloneable and no CloneNotSupportedException can arise;
     * the String fields are shared, which is harmless since strings are immutable. A field added
     * to the class must also be copied here or the copy keeps its default.
     */
    @Override
    public MainInterfaceMessage clone()
    {
        MainInterfaceMessage rtn = new MainInterfaceMessage();
        rtn.setNewMessageCount(this.newMessageCount);
        rtn.setAccount(this.account);
        rtn.setShowName(this.showName);
        rtn.setPopUpLevel(this.popUpLevel);
        rtn.setMessage(this.message);
        rtn.setTime(this.time);
        rtn.setChatType(this.chatType);
        rtn.setDetailMessageType(this.detailMessageType);
        return rtn;
    }
}
