/*
 * Mutable bean for one album grid cell: a thumbnail id, the media type, an optional selection mark
 * with its number, and the video length kept as display text rather than as a number.
 */
package com.dorroza.renvetix.mvp.bean.photoAlbum;

public class PhotoAlbumDetailedData {

    //缩略图UUID
    private String thumbnailImage;

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    //数据类型
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    //是否启用选择标识
    private boolean useCheckMark = false;

    public boolean isUseCheckMark() {
        return useCheckMark;
    }

    public void setUseCheckMark(boolean useCheckMark) {
        this.useCheckMark = useCheckMark;
    }

    /**
     * Number for the selection mark; it starts at 0 while useCheckMark starts false.
     */
    private int checkMarkNumber = 0;

    public int getCheckMarkNumber() {
        return checkMarkNumber;
    }

    public void setCheckMarkNumber(int checkMarkNumber) {
        this.checkMarkNumber = checkMarkNumber;
    }

    //视频时长
    private String videoTime;

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
