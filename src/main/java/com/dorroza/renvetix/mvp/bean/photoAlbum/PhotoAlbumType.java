package com.dorroza.renvetix.mvp.bean.photoAlbum;

//数据类型
public final class PhotoAlbumType {

    //图片
    public final static int PAT_Image = 1;

    //视频
    public final static int PAT_Video = 2;

    //图片和视频都有
    public final static int PAT_All = 3;
}
