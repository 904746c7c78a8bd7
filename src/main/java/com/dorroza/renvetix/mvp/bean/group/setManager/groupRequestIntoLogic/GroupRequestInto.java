/*
 * Holds one request to join a group: the applicant's name and account, the group account, the note
 * sent with it, and an int status.
 */
package com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic;

/**
 * 申请入群的通知
 * type 取值见 GroupRequestIntoResultType: 1 请求中, 2 已同意
 */
public class GroupRequestInto {

    //申请人名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //状态类型
    private int type;

    /**
     * Only 1 (pending) and 2 (agreed) are defined, and a new object holds 0, which matches neither
     * until setType is called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //申请附言
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //申请人账号
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    //群账号
    private String groupAccount;

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }
}
