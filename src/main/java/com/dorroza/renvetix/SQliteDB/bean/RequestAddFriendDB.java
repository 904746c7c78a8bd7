/*
 * Plain mutable record of one friend request received by a local account, with getters and setters
 * only. myFlag scopes it to that account, and RequestAddFriendDBProcessor stores and loads it as
 * one table row.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 请求添加我为好友的记录
 */
public class RequestAddFriendDB {

    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    private String hisAccount; //对方的账号
    private String describe; //请求描述
    private String nickname; //对方的昵称
    /**
     * A new object starts at 0, outside the two listed results, until setResultType is called.
     */
    private int resultType; //处理结果：1 请求未处理，2 已通过
    private long syncTime; //同步时间，从服务器同步的时间

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public String getHisAccount() {
        return hisAccount;
    }

    public void setHisAccount(String hisAccount) {
        this.hisAccount = hisAccount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
