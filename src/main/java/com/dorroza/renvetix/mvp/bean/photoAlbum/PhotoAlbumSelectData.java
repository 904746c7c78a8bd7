/*
 * Plain holder for one row of the album picker. count, thumbnail and time are values set from
 * outside, and nothing here updates them when the files change.
 */
package com.dorroza.renvetix.mvp.bean.photoAlbum;

/**
 * One folder row of the album picker. type: 1 image folder, 3 all videos, 5 all images and
 * videos, 6 all images.
 */
public class PhotoAlbumSelectData {

    //文件夹名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //数据类型
    private int type;

    /**
     * The class comment defines only 1, 3, 5 and 6; a new row starts at 0, which is none of them.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //数量
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    //缩略图路径
    private String thumbnailImage;

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    //最近修改时间
    private long time;

    /**
     * Kept as a long, so it can hold a millisecond timestamp without overflow.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
