/*
 * Declares a single hook that hands the view its PhotoAlbumDetailedData list for the enlarged
 * image viewer.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDetailedData;

import java.util.List;

/**
 * 功能:图片放大查看列表
 * 内容:PhotoAlbumDetailDataAdapter的操作
 */
public interface IPhotoAlbumDetailDataView {
    void initData(List<PhotoAlbumDetailedData> data);
}
