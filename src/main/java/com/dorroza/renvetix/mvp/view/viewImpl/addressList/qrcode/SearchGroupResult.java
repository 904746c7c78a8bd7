/*
 * Holds the account and name of a group found by a search: just the two fields and their
 * accessors.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode;

/**
 * 搜索群的结果
 * Posted as JSON (fastjson) with the "SearchGroupSuccessData" event and parsed back by the
 * screens that open SearchGroupResultView, so it keeps a public no-arg constructor with getters
 * and setters.
 */
public class SearchGroupResult {

    //群账号
    private String groupAccount;

    //群名称
    private String groupName;

    public SearchGroupResult() {
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    /**
     * Either field stays null when the JSON lacks that key, since nothing here sets a default.
     */
    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
