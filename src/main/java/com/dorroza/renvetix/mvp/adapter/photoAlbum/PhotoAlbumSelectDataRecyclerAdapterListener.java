/*
 * Callback that reports a tapped album folder with its data and list position.
 */
package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumSelectData;

//选择哪一个文件夹的相册监听器

public interface PhotoAlbumSelectDataRecyclerAdapterListener
{
    public void OnItemClick(PhotoAlbumSelectData data, int position);
}
