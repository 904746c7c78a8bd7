/*
 * Plain mutable record of one sticker image file on disk, with getters and setters only; per its
 * field comment, the image's md5 serves as the key rather than the path.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 表情图片
 */
public class ImageFaceDB {

    private String folder; //文件所在目录
    private String filePath; //文件路径
    /**
     * Despite the name this is a kind code, not a boolean: 5 and 7 are the listed values, and a
     * new object starts at 0.
     */
    private int isTitle; //5 下载表情包的标题图片，7 收藏的表情
    private String titleName; //表情简称
    private long time; //时间
    private String md5; //图片的md5，作为主键

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
