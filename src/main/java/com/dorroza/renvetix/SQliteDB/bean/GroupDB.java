/*
 * Mutable holder for one group entry: owner flag, group name, account and announcement, a set of
 * boolean group and chat switches, a prompt count and a sync time. Each field has a plain getter
 * and setter, with is-prefixed getters for the booleans, and no setter checks or transforms its
 * input. A new instance has null strings, false switches and zero numbers until set. GroupDBColumn
 * lists a constant with the same name for every field.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 群列表
 */

public class GroupDB {
    private String myFlag; //我的账号的标记，用于不同用户之间的区分
    private String groupName; //群名字
    /**
     * Stays null until setGroupAccount is called; nothing here rejects a null or empty value.
     */
    private String groupAccount; //群账号
    private String groupOfAnnouncement; //群公告
    /**
     * The boolean switches from here down to groupScreenshotsToInform all start false on a new
     * instance and change only through their setters.
     */
    private boolean groupMessageNotDisturb; //群消息免打扰
    private boolean groupPlacedAtTheTopChat; //群聊天置顶
    private boolean groupShowNickName; //显示群内别人的昵称
    /**
     * Kept as a plain string with no format check.
     */
    private String groupChatBG; //群聊天背景图
    private boolean groupDonotTalk; //群全体禁言
    private boolean groupNoFriending; //群内不可加好友
    private boolean intoTheGroupAudit; //入群审核
    private boolean groupBurnAfterReading; //群内阅后即焚
    private boolean groupScreenshotsToInform; //群内截屏通知提示
    /**
     * setPromptCount stores any int, including negatives; nothing here increments, decrements or
     * caps it.
     */
    private int promptCount; //提示数量，用于提示相关消息
    /**
     * Starts at 0 on a new instance, so a sync time that was never set also reads 0.
     */
    private long syncTime; //同步时间，从服务器同步的时间

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String myFlag) {
        this.myFlag = myFlag;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getGroupOfAnnouncement() {
        return groupOfAnnouncement;
    }

    public void setGroupOfAnnouncement(String groupOfAnnouncement) {
        this.groupOfAnnouncement = groupOfAnnouncement;
    }

    public boolean isGroupMessageNotDisturb() {
        return groupMessageNotDisturb;
    }

    public void setGroupMessageNotDisturb(boolean groupMessageNotDisturb) {
        this.groupMessageNotDisturb = groupMessageNotDisturb;
    }

    public boolean isGroupPlacedAtTheTopChat() {
        return groupPlacedAtTheTopChat;
    }

    public void setGroupPlacedAtTheTopChat(boolean groupPlacedAtTheTopChat) {
        this.groupPlacedAtTheTopChat = groupPlacedAtTheTopChat;
    }

    public boolean isGroupShowNickName() {
        return groupShowNickName;
    }

    public void setGroupShowNickName(boolean groupShowNickName) {
        this.groupShowNickName = groupShowNickName;
    }

    public String getGroupChatBG() {
        return groupChatBG;
    }

    public void setGroupChatBG(String groupChatBG) {
        this.groupChatBG = groupChatBG;
    }

    public boolean isGroupDonotTalk() {
        return groupDonotTalk;
    }

    public void setGroupDonotTalk(boolean groupDonotTalk) {
        this.groupDonotTalk = groupDonotTalk;
    }

    public boolean isGroupNoFriending() {
        return groupNoFriending;
    }

    public void setGroupNoFriending(boolean groupNoFriending) {
        this.groupNoFriending = groupNoFriending;
    }

    public boolean isIntoTheGroupAudit() {
        return intoTheGroupAudit;
    }

    public void setIntoTheGroupAudit(boolean intoTheGroupAudit) {
        this.intoTheGroupAudit = intoTheGroupAudit;
    }

    public boolean isGroupBurnAfterReading() {
        return groupBurnAfterReading;
    }

    public void setGroupBurnAfterReading(boolean groupBurnAfterReading) {
        this.groupBurnAfterReading = groupBurnAfterReading;
    }

    public boolean isGroupScreenshotsToInform() {
        return groupScreenshotsToInform;
    }

    public void setGroupScreenshotsToInform(boolean groupScreenshotsToInform) {
        this.groupScreenshotsToInform = groupScreenshotsToInform;
    }

    public int getPromptCount() {
        return promptCount;
    }

    /**
     * Replaces the whole count: to raise 3 by one, read 3 with getPromptCount and pass 4.
     */
    public void setPromptCount(int promptCount) {
        this.promptCount = promptCount;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
