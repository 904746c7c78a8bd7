/*
 * Carries the current account's own profile for syncing: account, phone, nickname, sex,
 * description and a long syncTime, each through a plain getter and setter with no checks.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

public class SyncMyData {

    private String myAccount;

    /**
     * Kept as a String, so leading zeros and a plus sign are preserved; its format is not checked
     * here.
     */
    private String phone;

    private String nickname;

    private int mySex;

    private String myDescribe;

    private long syncTime;

    public String getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(String myAccount) {
        this.myAccount = myAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMySex() {
        return mySex;
    }

    public void setMySex(int mySex) {
        this.mySex = mySex;
    }

    public String getMyDescribe() {
        return myDescribe;
    }

    public void setMyDescribe(String myDescribe) {
        this.myDescribe = myDescribe;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }






}
