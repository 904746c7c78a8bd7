/*
 * Plain mutable record of one user's request to join a group, with getters and setters only.
 * myFlag keeps records of different local accounts apart even when they share storage, and
 * syncTime records when the record arrived from the server.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 用户请求加入群的记录
 */
public class GroupRequestIntoDB {

    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    private String account; //请求者账号
    private String name; //请求者昵称
    private String message; //请求信息
    /**
     * A new object starts at 0, which is neither of the two listed states, until setType is
     * called.
     */
    private int type; //请求状态：1 未处理，2 已处理
    private String groupAccount; //群账号
    private long syncTime; //同步时间，从服务器同步的时间

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
