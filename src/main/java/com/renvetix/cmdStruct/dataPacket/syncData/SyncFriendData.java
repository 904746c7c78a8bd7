/*
 * Carries one friend entry for syncing: the other account, nickname and sex, the remark on them,
 * an int relation and a long syncTime. Fields are plain storage with no checks. The int fields and
 * the long read 0 until they are set, and the strings read null.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

public class SyncFriendData {

    private String hisAccount;

    private String hisNickname;

    private int hisSex;

    private String myRemark;

    private int relation;

    private long syncTime;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getMyRemark() {
        return myRemark;
    }

    public void setMyRemark(String myRemark) {
        this.myRemark = myRemark;
    }

    public String getHisNickname() {
        return hisNickname;
    }

    public void setHisNickname(String hisNickname) {
        this.hisNickname = hisNickname;
    }

    public int getHisSex() {
        return hisSex;
    }

    public void setHisSex(int hisSex) {
        this.hisSex = hisSex;
    }

    public String getHisAccount() {
        return hisAccount;
    }

    public void setHisAccount(String hisAccount) {
        this.hisAccount = hisAccount;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }



    
}
