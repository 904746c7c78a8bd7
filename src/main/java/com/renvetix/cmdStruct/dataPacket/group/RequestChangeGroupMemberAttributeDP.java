/*
 * Carries a request to change attributes of group members: a group account, a text, a long value
 * and a list of member accounts. getAccount reads that list by index and returns null instead of
 * throwing when the index or the list cannot be used.
 */
package com.renvetix.cmdStruct.dataPacket.group;

import java.util.List;

public class RequestChangeGroupMemberAttributeDP {

    private String groupAccount;

    private String text;

    private long longValue;

    private List<String> personalAccountList;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public List<String> getPersonalAccountList() {
        return personalAccountList;
    }

    public void setPersonalAccountList(List<String> personalAccountList) {
        this.personalAccountList = personalAccountList;
    }

    /**
     * Returns null for a negative index, a null or empty list, or an index past the end. For
     * example, with two accounts, index 1 gives the second account and index 2 gives null.
     */
    public String getAccount(int index) {
        if (  index > -1 &&
                personalAccountList != null &&
                personalAccountList.size() != 0
        ) {
            if (index >= personalAccountList.size()) {
                return null;
            }
            return personalAccountList.get(index);
        }
        else {
            return null;
        }
    }
}
