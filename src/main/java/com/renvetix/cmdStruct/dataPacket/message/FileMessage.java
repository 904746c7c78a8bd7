/*
 * Holds the details of a file message: the file's MD5 string, a user account, a group account, an
 * int message type and the surfix string, all read and written through plain accessors.
 */
package com.renvetix.cmdStruct.dataPacket.message;

/**
 * 发送文件消息包
 */
public class FileMessage {

    /**
     * Kept as a String; its format and length are not checked here.
     */
    private String fileMD5;

    private String userAccount;

    /**
     * userAccount and groupAccount are independent fields, and nothing here requires exactly one
     * of them to be set.
     */
    private String groupAccount;

    private int messageType;

    private String surfix;

    public String getSurfix() {
        return surfix;
    }

    public void setSurfix(String surfix) {
        this.surfix = surfix;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }



    
}
