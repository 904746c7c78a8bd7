/*
 * Mutable bean for one phone contact in the invite list: name, number, avatar id, an invite blurb,
 * a label text with a show or hide switch, and whether the contact has already been added.
 */
package com.dorroza.renvetix.mvp.bean.pushItToSomeone;

public class PhoneInvited {

    //显示名称
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    //电话号码
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    //标识文本
    private String  flagText;

    public String getFlagText() {
        return flagText;
    }

    public void setFlagText(String flagText) {
        this.flagText = flagText;
    }

    //标识是否显示
    private boolean isFlag;

    /**
     * Returns whether flagText is to be shown; setFlag writes the same field.
     */
    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    //头像 UUID
    private String headImage;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    //邀请文字简介
    private String introduceText;

    public String getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
    }

    //是否已经添加
    private boolean isHaveAdd;

    /**
     * Defaults to false, as isFlag does, since both are plain boolean fields with no initializer.
     */
    public boolean isHaveAdd() {
        return isHaveAdd;
    }

    public void setHaveAdd(boolean haveAdd) {
        isHaveAdd = haveAdd;
    }
}
