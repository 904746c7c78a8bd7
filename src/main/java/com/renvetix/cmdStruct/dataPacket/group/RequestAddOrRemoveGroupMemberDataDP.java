/*
 * Plain bean for a group membership change; the order of the list carries meaning, since the first
 * entry is the operator.
 */
package com.renvetix.cmdStruct.dataPacket.group;

import java.util.List;

/**
 * 添加或移除群成员请求. members holds the operator at index 0, then the accounts to add or remove.
 * Leaving a group sends the leaving account as the only entry.
 */
public class RequestAddOrRemoveGroupMemberDataDP {

    private String groupAccount;

    private List<String> members;

    public RequestAddOrRemoveGroupMemberDataDP() {
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public List<String> getMembers() {
        return members;
    }

    /**
     * The list reference is stored as given, so the caller must keep the operator first; a null or
     * empty list is not checked here.
     */
    public void setMembers(List<String> members) {
        this.members = members;
    }

}
