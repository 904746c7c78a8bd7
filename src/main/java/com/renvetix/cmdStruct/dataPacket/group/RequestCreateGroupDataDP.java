/*
 * Carries a create-group request as a plain bean: the creator's account and the list of member
 * accounts. Both are null until set, and setMembers keeps the very list it is given.
 */
package com.renvetix.cmdStruct.dataPacket.group;

import java.util.List;

/**
 * 创建群聊请求: the creator and the members to add. The creator is not part of members.
 */
public class RequestCreateGroupDataDP {

    private String bossAccount;

    private List<String> members;

    public RequestCreateGroupDataDP() {
    }

    public String getBossAccount() {
        return bossAccount;
    }

    public void setBossAccount(String bossAccount) {
        this.bossAccount = bossAccount;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

}
