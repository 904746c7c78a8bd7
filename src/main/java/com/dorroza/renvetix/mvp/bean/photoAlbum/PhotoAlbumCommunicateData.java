/*
 * Bundles the album screen's options so they travel as one Serializable extra instead of separate
 * keys. The defaults are no check marks, type 0, and a null folder and source.
 */
package com.dorroza.renvetix.mvp.bean.photoAlbum;

import java.io.Serializable;

/**
 * Passed between the album screens as a single Serializable extra under Flag (the fully qualified
 * class name): which folder and data type to show, and whether items are picked with check marks.
 */
public class PhotoAlbumCommunicateData implements Serializable {

    /**
     * Because the key is the class name, it changes when the class is moved or renamed, so the
     * sender and the receiver must both use this constant and not a copied string.
     */
    public final static String Flag = PhotoAlbumCommunicateData.class.getName();

    //是否启用选择标识
    private boolean useCheckMark = false;

    public boolean isUseCheckMark() {
        return useCheckMark;
    }

    public void setUseCheckMark(boolean useCheckMark) {
        this.useCheckMark = useCheckMark;
    }

    //数据类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //文件夹名称
    private String folder;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    //来源界面
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
