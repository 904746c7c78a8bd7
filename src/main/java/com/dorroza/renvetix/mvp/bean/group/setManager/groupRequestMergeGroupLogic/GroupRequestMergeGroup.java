/*
 * Holds one request to merge groups: the requesting group's account and name, the note sent with
 * it, and an int status.
 */
package com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic;

/**
 * 申请合并群的通知
 * type: 1 请求中, 2 已同意
 */
public class GroupRequestMergeGroup {

    //申请的群账号
    private String groupAccount;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    //申请的群名称
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    //申请附言
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //状态类型
    private int type;

    /**
     * A new object holds 0, which is neither pending nor agreed, until setType is called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
