/*
 * Carries one member's sync data within a group: the group account, the member's account,
 * nickname, sex and auth level, an int status, a long banned time and a long syncTime. Fields are
 * plain storage with getters and setters and no checks, so values such as the auth level or the
 * status are not range-limited here.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

public class SyncGroupMemberData {

    private int hisStatus;

    private String groupAccount;

    private String hisAccount;

    private String hisNickname;

    private int hisAuthLevel;

    /**
     * A long that reads 0 until it is set; this class does not relate it to hisStatus or to
     * syncTime.
     */
    private long hisBannedTime;

    private int hisSex;

    private long syncTime;

    public int getHisStatus() {
        return hisStatus;
    }

    public void setHisStatus(int hisStatus) {
        this.hisStatus = hisStatus;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getHisAccount() {
        return hisAccount;
    }

    public void setHisAccount(String hisAccount) {
        this.hisAccount = hisAccount;
    }

    public String getHisNickname() {
        return hisNickname;
    }

    public void setHisNickname(String hisNickname) {
        this.hisNickname = hisNickname;
    }

    public int getHisAuthLevel() {
        return hisAuthLevel;
    }

    public void setHisAuthLevel(int hisAuthLevel) {
        this.hisAuthLevel = hisAuthLevel;
    }

    public long getHisBannedTime() {
        return hisBannedTime;
    }

    public void setHisBannedTime(long hisBannedTime) {
        this.hisBannedTime = hisBannedTime;
    }

    public int getHisSex() {
        return hisSex;
    }

    public void setHisSex(int hisSex) {
        this.hisSex = hisSex;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }


}
