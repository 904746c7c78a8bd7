/*
 * Describes one friend request as a plain bean: the other side's account and nickname, the words
 * sent with the request, and a sync time. Each value is read and written through a matching getter
 * and setter.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

/**
 * A friend request. hisAccount is the target when sent by the client, and the applicant when
 * pushed or synced by the server.
 */
public class SyncRequestAddMe {

    private String hisAccount;

    private String nickname;

    private String describe;

    /**
     * syncTime is a long, so it holds values beyond the int range.
     */
    private long syncTime;

    public SyncRequestAddMe() {
    }

    public String getHisAccount() {
        return hisAccount;
    }

    public void setHisAccount(String hisAccount) {
        this.hisAccount = hisAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getSyncTime() {
        return syncTime;
    }

    /**
     * No check is made here, so any long is stored as given, including 0 or a negative value.
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

}
