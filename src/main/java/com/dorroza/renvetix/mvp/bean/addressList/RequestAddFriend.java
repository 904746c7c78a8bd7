/*
 * Mutable holder for one friend request: the requester's account and name, a description text, a
 * sync timestamp, and two int codes, resultType and viewType. No setter validates its argument. An
 * unset resultType or viewType stays 0, which matches none of the RequestAddFriendConstant codes,
 * because those start at 1.
 */
package com.dorroza.renvetix.mvp.bean.addressList;

/**
 * 请求好友信息
 */
public class RequestAddFriend {

    /**
     * The unit is not fixed here, and the value stays 0 until setSyncTime is called.
     */
    private long syncTime;
    private String account;
    private String name;
    private String requestDescription;
    private int resultType;
    private int viewType;

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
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

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
