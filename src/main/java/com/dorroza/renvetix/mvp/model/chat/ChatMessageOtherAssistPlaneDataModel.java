/*
 * Supplies the fixed entries of the chat's extra-actions panel: photo album, take picture, record
 * video, voice call, video call and file. Each entry pairs a display name with a type constant and
 * an Android mipmap icon from R. initAndLoad appends them in that order, and selectList returns
 * the live list. Because the list is never cleared here, initAndLoad is meant to run once per
 * model instance.
 */
package com.dorroza.renvetix.mvp.model.chat;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板的功能Model
 */
public class ChatMessageOtherAssistPlaneDataModel {

    private List<ChatMessageOtherAssistPlaneData> mList = new ArrayList<>();

    /**
     * The list order is the insertion order below. setIndex receives the type constant rather than
     * the list position, so handlers can identify an entry by type even if the order changes.
     */
    public void initAndLoad(){
        ChatMessageOtherAssistPlaneData data = new ChatMessageOtherAssistPlaneData();
        data.setName("相册");
        data.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_PhotoAlbum);
        data.setResID(R.mipmap.chat_message_other_assist_plane_photo_album);
        mList.add(data);

        ChatMessageOtherAssistPlaneData data2 = new ChatMessageOtherAssistPlaneData();
        data2.setName("拍照");
        data2.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_TakingPictures);
        data2.setResID(R.mipmap.chat_message_other_assist_plane_taking_pictures);
        mList.add(data2);

        ChatMessageOtherAssistPlaneData data2_2 = new ChatMessageOtherAssistPlaneData();
        data2_2.setName("录像");
        data2_2.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_VideoRecording);
        data2_2.setResID(R.mipmap.chat_message_other_assist_plane_video_recording);
        mList.add(data2_2);

        ChatMessageOtherAssistPlaneData data3 = new ChatMessageOtherAssistPlaneData();
        data3.setName("语音通话");
        data3.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_VoiceCalls);
        data3.setResID(R.mipmap.chat_message_other_assist_plane_voice_calls);
        mList.add(data3);

        ChatMessageOtherAssistPlaneData data4 = new ChatMessageOtherAssistPlaneData();
        data4.setName("视频通话");
        data4.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_VideoCalls);
        data4.setResID(R.mipmap.chat_message_other_assist_plane_video_calls);
        mList.add(data4);

        ChatMessageOtherAssistPlaneData data5 = new ChatMessageOtherAssistPlaneData();
        data5.setName("文件");
        data5.setIndex(ChatMessageOtherAssistPlaneDataType.CMOAPDT_File);
        data5.setResID(R.mipmap.chat_message_other_assist_plane_file);
        mList.add(data5);
    }

    /**
     * 获取所有的数据
     */
    public List<ChatMessageOtherAssistPlaneData> selectList(){
        // Returns the same list instance that initAndLoad filled, not a copy.
        return mList;
    }
}
