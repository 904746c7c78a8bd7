/*
 * Group entry for display. compareTo orders groups by higher accessLevel first, then by groupName
 * ascending. clone copies every field except promptCount.
 */
package com.dorroza.renvetix.mvp.bean.group;

public class DisplayGroup implements Comparable<DisplayGroup> {
    private String groupName;
    private String groupHeadImage;
    private String groupAccount;
    private int accessLevel;
    private int promptCount;

    public int getPromptCount() {
        return promptCount;
    }

    public void setPromptCount(int promptCount) {
        this.promptCount = promptCount;
    }

    public String getGroupHeadImage() {
        return groupHeadImage;
    }

    public void setGroupHeadImage(String groupHeadImage) {
        this.groupHeadImage = groupHeadImage;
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

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * Different levels never reach the name comparison. For example, a group at GAL_Boss 3
     * compared with one at GAL_Member 1 returns -1 and sorts first. When levels tie,
     * String.compareTo on groupName decides, so two level 2 groups named "A" and "B" order A
     * before B. On a tie, both names must be non-null.
     */
    @Override
    public int compareTo(DisplayGroup o) {
        if (this.accessLevel == o.getAccessLevel()) {
            return this.groupName.compareTo(o.groupName);
        }

        if (this.accessLevel > o.getAccessLevel()){
            return -1;
        }else {
            return 1;
        }
    }

    /**
     * promptCount is not copied, so a copy of a group with 5 prompts reports 0.
     */
    @Override
    public DisplayGroup clone(){
        DisplayGroup rtn = new DisplayGroup();
        rtn.setAccessLevel(getAccessLevel());
        rtn.setGroupName(getGroupName());
        rtn.setGroupHeadImage(getGroupHeadImage());
        rtn.setGroupAccount(groupAccount);
        return rtn;
    }
}
