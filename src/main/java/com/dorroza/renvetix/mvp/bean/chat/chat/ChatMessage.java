/*
 * Mutable record of one chat message: sender and receiver accounts, receive and content type
 * codes, content text, time, delivery state and a soleFlag string, plus two fields for showing
 * progress. receiveType, type and state are meant to hold codes from ChatMessageReceiveType,
 * ChatMessageType and ChatMessageState, but nothing here checks them. clone builds a new instance
 * and copies fields into it through the setters.
 */
package com.dorroza.renvetix.mvp.bean.chat.chat;

/**
 * 聊天消息
 */

public class ChatMessage {
    private String sendAccount;
    private String receiveAccount;
    private int receiveType;
    private int type;
    private String content;
    private long time;
    private int state;
    private String soleFlag;
    /**
     * Defaults to true, so a new message reports selfSend true until setSelfSend(false) is called.
     * The getter uses the get prefix, not is.
     */
    private boolean selfSend = true;

    /**
     * showProgress and progress are left out of clone, so a copy always starts with showProgress
     * false and progress 0.
     */
    private boolean showProgress;
    private int progress = 0;

    /**
     * 辅助字段1
     */
    private String assist1;

    /**
     * 辅助字段2
     */
    private String assist2;

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getSelfSend() {
        return selfSend;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public void setSendAccount(String sendAccount) {
        this.sendAccount = sendAccount;
    }

    public String getReceiveAccount() {
        return receiveAccount;
    }

    public void setReceiveAccount(String receiveAccount) {
        this.receiveAccount = receiveAccount;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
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

    /**
     * Builds the copy with the constructor instead of super.clone. It therefore needs no Cloneable
     * interface and cannot throw CloneNotSupportedException, and the covariant return type spares
     * callers a cast.
     */
    @Override
    public ChatMessage clone() {
        ChatMessage rtn = new ChatMessage();
        rtn.setSendAccount(sendAccount);
        rtn.setReceiveAccount(receiveAccount);
        rtn.setReceiveType(receiveType);
        rtn.setType(type);
        rtn.setContent(content);
        rtn.setTime(time);
        rtn.setState(state);
        rtn.setSoleFlag(soleFlag);
        rtn.setSelfSend(selfSend);
        rtn.setAssist1(assist1);
        rtn.setAssist2(assist2);
        // Example: a source with showProgress true and progress 50 yields a copy with identical
        // account, content and state fields but showProgress false and progress 0.
        return rtn;
    }
}
