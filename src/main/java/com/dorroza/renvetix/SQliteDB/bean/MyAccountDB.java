/*
 * Plain mutable profile of a local account, with getters and setters. The only logic is in
 * getHeadImage, which builds the avatar path from the account whenever no path has been set.
 */
package com.dorroza.renvetix.SQliteDB.bean;

import com.dorroza.renvetix.tools.AndroidTools;

import java.io.File;

/**
 * Description: 我的账号信息
 */
public class MyAccountDB {

    private String account; //我的账号
    private int sex; //性别
    private String nickname; //昵称
    private String phone; //手机号
    private String myDescribe; //个人描述
    private String headImage; //头像图片路径
    private long syncTime; //同步时间，从服务器同步的时间

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMyDescribe() {
        return myDescribe;
    }

    public void setMyDescribe(String myDescribe) {
        this.myDescribe = myDescribe;
    }

    /**
     * With no stored path this is where MyHeadView.startUCrop and RequestSync.syncAll put the
     * avatar: <external image dir>/myheadimage/<account>.jpg.
     */
    public String getHeadImage() {
        // Example: account 1001 with no stored path gives <external image
        // dir>/myheadimage/1001.jpg; if account is also null, string concatenation yields
        // null.jpg.
        return headImage != null ? headImage : AndroidTools.getExternalImageDirPath() + File.separator + "myheadimage" + File.separator + account + ".jpg";
    }

    /**
     * Passing null makes getHeadImage derive the path from the account again.
     */
    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
