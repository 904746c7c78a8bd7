/*
 * Carries a request to change one group attribute: the group account, a text value and an int
 * value, each read and written through plain getters and setters.
 */
package com.renvetix.cmdStruct.dataPacket.group;

public class RequestChangeGroupAttributeDP {

    private String groupAccount;

    private String txt;

    private int bool;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getBool() {
        return bool;
    }

    public void setBool(int bool) {
        this.bool = bool;
    }














}
