/*
 * Media type codes for album items, with getType mapping a file name's extension to one of them.
 */
package com.dorroza.renvetix.mvp.bean.photoAlbum;

import com.dorroza.renvetix.tools.Null;

public final class PhotoAlbumDataType {

    //图片
    public final static int PADT_Image = 1;
    //动态图片
    public final static int PADT_Gif = 2;
    //视频
    public final static int PADT_Video = 3;
    //主界面查看全部
    public final static int PADT_All = 5;
    //查看全部图片
    public final static int PADT_All_Image = 6;
    //查看全部视频
    public final static int PADT_All_Video = 7;

    /**
     * Takes the text after the last dot, ignoring case: png, jpg and jpeg give PADT_Image, gif
     * gives PADT_Gif, mp4 gives PADT_Video. Anything else yields -1, as do a name rejected by
     * Null.isValidString and a dot at index 0; for example "a.JPG" gives 1, ".png" gives -1, and
     * "clip." gives -1 because its extension is empty.
     */
    public final static int getType(String imageName) {
        if (!Null.isValidString(imageName)) {
            return -1;
        }
        int lastIndex = imageName.lastIndexOf(".");
        if (lastIndex >= 1) {
            int len = imageName.length();
            String type = imageName.substring(lastIndex+1, len);

            if ("png".equalsIgnoreCase(type)) {
                return PADT_Image;
            }else if ("jpg".equalsIgnoreCase(type)) {
                return PADT_Image;
            }else if ("jpeg".equalsIgnoreCase(type)) {
                return PADT_Image;
            }else if ("gif".equalsIgnoreCase(type)) {
                return PADT_Gif;
            }else if ("mp4".equalsIgnoreCase(type)) {
                return PADT_Video;
            }
        }

        return -1;

    }
}
