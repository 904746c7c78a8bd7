/*
 * Action codes chained by +1 from photo album 1: taking pictures 2, voice calls 3, video calls 4,
 * file 5, video recording 6.
 */
package com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane;

public final class ChatMessageOtherAssistPlaneDataType {
    public static final int CMOAPDT_PhotoAlbum = 1;
    public static final int CMOAPDT_TakingPictures = CMOAPDT_PhotoAlbum + 1;

    public static final int CMOAPDT_VoiceCalls = CMOAPDT_TakingPictures + 1;
    public static final int CMOAPDT_VideoCalls = CMOAPDT_VoiceCalls + 1;

    public static final int CMOAPDT_File = CMOAPDT_VideoCalls + 1;
    public static final int CMOAPDT_VideoRecording = CMOAPDT_File + 1;

}
