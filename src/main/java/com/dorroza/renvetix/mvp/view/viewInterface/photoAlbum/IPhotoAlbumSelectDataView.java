/*
 * Declares a single hook that hands the view its PhotoAlbumSelectData list.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumSelectData;

import java.util.List;

/**
 * 功能:相册列表
 */
public interface IPhotoAlbumSelectDataView {
    void initData(List<PhotoAlbumSelectData> data);
}
