package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDetailedData;

//照片详情列表的监听事件

public interface PhotoAlbumDetailedDataRecyclerAdapterListener
{
    //图片点击，都要获取按钮被点击的，应该得弄个索引之类的参数带过来
    public void OnImageClick(PhotoAlbumDetailedData data, int position);

    //选择对钩点击事件
    public boolean OnCheckMarkClick(PhotoAlbumDetailedData data, int position);

    //数字被点击,这时候可以支持取消操作
    public boolean OnNumberClick(PhotoAlbumDetailedData data, int position);
}
