package com.dorroza.renvetix.mvp.adapter.chat.face;

/**
 * itemType
 */
public final class ChatMessageFaceViewFaceViewPager2ItemType {

    /**
     * 标题
     */
    public static final int Type_Title = 1;

    /**
     * 表情
     */
    public static final int Type_Emoji = 2;

    /**
     * 图片类型
     */
    public static final int Type_ImageFace = 3;

    /**
     * 图片类型，添加
     */
    public static final int Type_ImageFace_AddNewImageFace = 44;
}
