/*
 * Carries one group's sync data: identity fields (groupID, name, status, headIcon), a block of
 * per-group settings, and a long syncTime. Every field is plain storage exposed through a getter
 * and setter pair, with no validation or derived values. Unset ints and the long read 0, and unset
 * strings read null.
 */
package com.renvetix.cmdStruct.dataPacket.syncData;

public class SyncGroupData {

    private String groupID;

    private String name;

    /**
     * status is a bare int, and nothing here limits it to particular values.
     */
    private int status;

    private String headIcon;

    /**
     * 个性化设置
     */

    // 群聊容量
    private int maxCount;

    // 群介绍
    private String describe;

    // 群公告
    private String notice;

    // 保护
    private int protect;

    // 邀请方式
    private int invitationWay;

    // 阅后焚毁
    private int burnAfterReading;

    // 截屏通知
    private int screenshotsToInform;

    // 全体禁言
    private int allBanned;

    /**
     * Declared after the settings block; this class fixes no unit for it.
     */
    private long syncTime;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * maxCount reads 0 until it is set, and nothing here ties it to any cap.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getProtect() {
        return protect;
    }

    public void setProtect(int protect) {
        this.protect = protect;
    }

    public int getInvitationWay() {
        return invitationWay;
    }

    public void setInvitationWay(int invitationWay) {
        this.invitationWay = invitationWay;
    }

    /**
     * burnAfterReading, like protect, screenshotsToInform and allBanned, is an int rather than a
     * boolean, so it can carry any value and reads 0 until set.
     */
    public int getBurnAfterReading() {
        return burnAfterReading;
    }

    public void setBurnAfterReading(int burnAfterReading) {
        this.burnAfterReading = burnAfterReading;
    }

    public int getScreenshotsToInform() {
        return screenshotsToInform;
    }

    public void setScreenshotsToInform(int screenshotsToInform) {
        this.screenshotsToInform = screenshotsToInform;
    }

    public int getAllBanned() {
        return allBanned;
    }

    public void setAllBanned(int allBanned) {
        this.allBanned = allBanned;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }



}
