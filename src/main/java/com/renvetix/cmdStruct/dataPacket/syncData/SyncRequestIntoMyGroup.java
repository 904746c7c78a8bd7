/*
 * Holds a join-group request as four independent string fields that start as null. Every setter
 * stores its argument as given, so a nickname that is never filled in stays null.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

/**
 * A request to join a group: the applicant, the wanted group and the applicant's message. The
 * server adds the applicant's nickname when it hands the request on.
 */
public class SyncRequestIntoMyGroup {

    private String hisAccount;

    /**
     * Names the group by its account string, which is the group the applicant wants to enter.
     */
    private String wantGroup;

    private String describe;

    private String nickname;

    public SyncRequestIntoMyGroup() {
    }

    public String getHisAccount() {
        return hisAccount;
    }

    public void setHisAccount(String hisAccount) {
        this.hisAccount = hisAccount;
    }

    public String getWantGroup() {
        return wantGroup;
    }

    public void setWantGroup(String wantGroup) {
        this.wantGroup = wantGroup;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
