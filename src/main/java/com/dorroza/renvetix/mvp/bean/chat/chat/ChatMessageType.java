/*
 * Content type codes plus two checks. The ordinary types run from 1 to 8. The two special prompt
 * types sit apart at 2000 and 2001, so range tests on the low codes never catch them.
 */
package com.dorroza.renvetix.mvp.bean.chat.chat;

/**
 * 聊天消息类型
 */

public final class ChatMessageType {
    public static final int CMT_SpecialPromptMessage_Text = 2000;
    public static final int CMT_SpecialPromptMessage_Img_Text = 2001;

    public static final int CMT_Text = 1;
    public static final int CMT_Static_Img = 2;
    public static final int CMT_GIF_Img = 3;
    public static final int CMT_Video = 4;
    public static final int CMT_File = 5;
    public static final int CMT_Voice = 6;
    public static final int CMT_Phone_Call = 7;
    public static final int CMT_Phone_Reject_Call = 8;

    /**
     * True only for 2000 and 2001; every ordinary type, including text, returns false.
     */
    public static boolean isSpecialPromptMessage(int messageType) {
        return messageType == CMT_SpecialPromptMessage_Text || messageType == CMT_SpecialPromptMessage_Img_Text;
    }

    /**
     * Whitelist over all ten declared codes; anything else, such as 0, 9 or 1999, falls through
     * the switch and returns false. A new type constant must also be added to this switch, or it
     * will be reported as unsupported.
     */
    public static boolean isSupportType(int messageType) {
        boolean isSupport = false;
        switch (messageType) {
            case CMT_Text:
            case CMT_Static_Img:
            case CMT_GIF_Img:
            case CMT_Video:
            case CMT_File:
            case CMT_Voice:
            case CMT_Phone_Call:
            case CMT_Phone_Reject_Call:
            case CMT_SpecialPromptMessage_Text:
            case CMT_SpecialPromptMessage_Img_Text:
                isSupport = true;
                break;
        }

        return isSupport;
    }

}
