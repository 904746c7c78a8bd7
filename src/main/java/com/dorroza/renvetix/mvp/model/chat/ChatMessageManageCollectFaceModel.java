/*
 * Loads the collected faces for the collect-management screen. Each collected file path is wrapped
 * in an entry whose selection flag starts as false. initAndLoad clears and rebuilds the list, and
 * selectList returns it.
 */
package com.dorroza.renvetix.mvp.model.chat;

import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.mvp.bean.chat.manageCollectFace.ChatMessageManageCollectFace;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板的功能Model
 */
public class ChatMessageManageCollectFaceModel {

    private List<ChatMessageManageCollectFace> mList = new ArrayList<>();

    /**
     * 初始化收藏页面的表情
     */
    public void initAndLoad() {
        // Clearing first makes repeated loads replace the list instead of appending to it.
        mList.clear();
        List<ImageFaceDB> dbResult = ImageFaceDBProcessor.getInstance().selectAll();
        int len = dbResult.size();
        for (int i = 0; i < len; i++) {
            ImageFaceDB check = dbResult.get(i);
            // Uses the same collected-face filter as the face panel: a "facecollect" folder
            // ignoring case, with isTitle 7.
            if ("facecollect".equalsIgnoreCase(check.getFolder()) && check.getIsTitle() == 7) {
                ChatMessageManageCollectFace data = new ChatMessageManageCollectFace();
                data.setFacePath(check.getFilePath());
                // Every entry starts unselected after each reload.
                data.setSelect(false);
                mList.add(data);
            }
        }
    }

    /**
     * 获取所有的数据
     */
    public List<ChatMessageManageCollectFace> selectList() {
        return mList;
    }

}
