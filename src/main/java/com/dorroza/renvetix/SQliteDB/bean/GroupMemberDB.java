/*
 * Mutable holder for one group member: owner flag, group account, member account, name, remark,
 * access level, ban value, sex and sync time. Getters and setters pass values straight through, so
 * strings read null and numbers 0 until set. GroupMemberDBColumn lists a constant with the same
 * name for each field.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 群成员列表
 */

public class GroupMemberDB {
    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    private String groupAccount; //群账号
    private String memberAccount; //群成员账号
    private String memberName; //群成员昵称，当前群
    private String myRemark; //我给群成员的备注
    /**
     * Any int is accepted; no level range is checked here.
     */
    private int accessLevel; //群成员权限
    /**
     * Held as a long and stored as given; 0 is also its value on a new instance.
     */
    private long banned; //禁言时间
    /**
     * No range check; setSex stores any int.
     */
    private int sex; //性别
    private long syncTime; //同步时间，从服务器同步的时间

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMyRemark() {
        return myRemark;
    }

    public void setMyRemark(String myRemark) {
        this.myRemark = myRemark;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public long getBanned() {
        return banned;
    }

    public void setBanned(long banned) {
        this.banned = banned;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
