/*
 * Singleton presenter that hands out the ChatMessageOtherAssistPlaneData list held by its model.
 * The model is loaded once, when the instance is first built, so every getData call returns data
 * from that single load. setView only stores a view reference.
 */
package com.dorroza.renvetix.mvp.presenter.chat;

import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;
import com.dorroza.renvetix.mvp.model.chat.ChatMessageOtherAssistPlaneDataModel;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.otherAssistPlane.ChatMessageOtherAssistPlaneView;

import java.util.List;

public class ChatMessageOtherAssistPlaneDataPresenter {
    public final static String flag = ChatMessageManageCollectFacePresenterOld.class.getName();

    private ChatMessageOtherAssistPlaneDataModel model;
    private ChatMessageOtherAssistPlaneView curView;

    private ChatMessageOtherAssistPlaneDataPresenter() {
        model = new ChatMessageOtherAssistPlaneDataModel();
        model.initAndLoad();
        curView = null;
    }

    private static class CreateService {
        private final static ChatMessageOtherAssistPlaneDataPresenter service = new ChatMessageOtherAssistPlaneDataPresenter();
    }

    public static ChatMessageOtherAssistPlaneDataPresenter getInstance() {
        return CreateService.service;
    }

    public void setView(ChatMessageOtherAssistPlaneView view){
        curView = view;
    }

    /**
     * Returns the model's list directly; nothing is reloaded or copied here.
     */
    public List<ChatMessageOtherAssistPlaneData> getData(){
        return model.selectList();
    }
}
