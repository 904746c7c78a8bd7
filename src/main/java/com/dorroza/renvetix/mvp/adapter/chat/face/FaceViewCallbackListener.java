package com.dorroza.renvetix.mvp.adapter.chat.face;

/**
 * 表情视图回调接口
 */
public interface FaceViewCallbackListener {

    /**
     * emoji回调
     * @param emoji
     */
    void OnEmojiTextCallback(final String emoji);

    /**
     * 图片收藏图片回调
     * @param name
     * @param faceDir the face's folder, <external image dir>/<folder>
     */
    void OnImageFaceCallback(final String name, final String faceDir);

    /**
     * 点击了添加按钮
     */
    void OnImageFaceAddNewImageFace();

}
