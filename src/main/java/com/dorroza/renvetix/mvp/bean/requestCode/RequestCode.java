/*
 * Distinct integer codes, 1 to 5, naming the screen a request or result belongs to: collected-face
 * manager, album selection, album detail, album single display and chat.
 */
package com.dorroza.renvetix.mvp.bean.requestCode;

public final class RequestCode {

    //管理收藏表情视图
    public final static int ManageCollectFaceViewCode = 1;

    //相册选择数据视图
    public final static int PhotoAlbumSelectDataViewCode = 2;

    //相册单张详情界面
    public final static int PhotoAlbumDetailedDataViewCode = 3;

    //相册展示单张图片和视频
    public final static int PhotoAlbumDetailedSingleDisplayViewCode = 4;

    //聊天页面
    public final static int ChatMessageViewCode = 5;
}
