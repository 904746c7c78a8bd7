/*
 * Delivery outcome codes: succeed is 1, and failure chains to 2.
 */
package com.dorroza.renvetix.mvp.bean.chat.chat;

public final class ChatMessageState {
    public static final int CMS_Succeed = 1;
    public static final int CMS_Failure = CMS_Succeed + 1;
}
