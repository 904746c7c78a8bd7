package com.renvetix.cmdStruct.dataPacket.syncData;

/**
 * A request to join a group: the applicant, the wanted group and the applicant's message.
 */
public class SyncRequestIntoMyGroup {

    private String hisAccount;

    private String wantGroup;

    private String describe;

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

}
