/*
 * Singleton presenter that passes face data from a ChatMessageFaceModel to a
 * ChatMessageViewFaceView. Building the singleton also creates the facecollect folder under the
 * external image directory. A view must be attached with setFaceView before initData or
 * refreshCollectFaceView is called, because the view starts as null and both methods call it
 * without a check.
 */
package com.dorroza.renvetix.mvp.presenter.chat;

import com.dorroza.renvetix.mvp.model.chat.ChatMessageFaceModel;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView.ChatMessageViewFaceView;
import com.dorroza.renvetix.tools.AndroidTools;

public class ChatMessageFacePresenter {
    public final static String flag = ChatMessageFacePresenter.class.getName();

    private ChatMessageFaceModel model;
    private ChatMessageViewFaceView mFaceView;

    private ChatMessageFacePresenter(){
        model = new ChatMessageFaceModel();
        mFaceView = null;
        initFaceFolder();
    }

    public void setFaceView(ChatMessageViewFaceView faceView){
        this.mFaceView = faceView;
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    private static class CreateService {
        private final static ChatMessageFacePresenter service = new ChatMessageFacePresenter();
    }

    public static ChatMessageFacePresenter getInstance() {
        return CreateService.service;
    }

    public void initData(){
        model.clear();
        model.initAndLoad();
        mFaceView.initData(model.selectList());
    }

    private void initFaceFolder(){
        AndroidTools.createFolder(AndroidTools.getExternalImageDirPath(), "facecollect");
    }

    public void refreshCollectFaceView(){
        mFaceView.refreshCollectFaceView(model.reloadCollectImageFace());
    }
}
