/*
 * Declares two list hooks for ChatMessageManageCollectFace items: initData supplies the first list
 * and refresh supplies a replacement list.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.chat;

import com.dorroza.renvetix.mvp.bean.chat.manageCollectFace.ChatMessageManageCollectFace;

import java.util.List;

/**
 * 内容:是ChatMessageViewHolderManageCollectFace的适配器
 */
public interface IChatMessageManageCollectFaceView {
    void initData(List<ChatMessageManageCollectFace> data);
    void refresh(List<ChatMessageManageCollectFace> data);
}
