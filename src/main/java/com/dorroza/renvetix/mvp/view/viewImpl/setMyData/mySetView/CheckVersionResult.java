/*
 * Carries the answer of an update check from the parsed JSON to the code that decides what to
 * offer. code tells whether the request worked, and updateStatus says whether an update is offered
 * or forced. Two setters write updateStatus, so if the JSON carries both UpdateStatus and
 * RequireUpgrade, the value left is the one from whichever setter runs last.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView;

/**
 * 版本更新检查结果
 * Parsed by fastjson from the update server's JSON (Code, UpdateStatus, VersionCode, VersionName,
 * ModifyContent, DownloadUrl, ApkSize, ApkMd5; fastjson matches the keys to these properties
 * whatever their case; other keys are ignored).
 * UpdateStatus: 0 no update, 1 update offered, 2 forced update.
 */
public class CheckVersionResult {

    //请求返回码, 0 为成功
    private int code;

    //更新状态
    private int updateStatus;

    //最新版本号
    private int versionCode;

    //最新版本名称
    private String versionName;

    //更新内容
    private String modifyContent;

    //下载地址
    private String downloadUrl;

    //安装包大小(KB)
    private long apkSize;

    //安装包 md5
    private String apkMd5;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A new object, or JSON without the key, leaves 0 here, so a missing status reads as no
     * update.
     */
    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * Same field as UpdateStatus: setRequireUpgrade(0) turns the result into "no update".
     */
    public void setRequireUpgrade(int requireUpgrade) {
        // It has no matching getter, so the value is read back only through getUpdateStatus and
        // never appears as requireUpgrade when the object is serialized again.
        this.updateStatus = requireUpgrade;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }
}
