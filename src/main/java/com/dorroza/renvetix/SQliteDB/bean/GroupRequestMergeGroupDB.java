/*
 * Plain mutable record of one request to merge a group, holding the group's account and name, the
 * request text and its state, with getters and setters only.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 请求合并群的记录
 */
public class GroupRequestMergeGroupDB {

    private String groupAccount; //群账号
    private String groupName; //群名字
    private String message; //请求信息
    /**
     * No values are listed for this state; a new object starts at 0.
     */
    private int type; //请求状态

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
