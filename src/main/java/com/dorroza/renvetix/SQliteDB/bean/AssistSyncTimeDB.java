/*
 * Mutable holder pairing an account flag string with one long time value; the flag stays null
 * until set.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 辅助同步的时间实体
 */
public class AssistSyncTimeDB {
    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    /**
     * The explicit 0 equals the default for a long.
     */
    private long requestAddMeTime=0; //请求添加我为好友的操作时间标记

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public long getRequestAddMeTime() {
        return requestAddMeTime;
    }

    public void setRequestAddMeTime(long requestAddMeTime) {
        this.requestAddMeTime = requestAddMeTime;
    }
}
