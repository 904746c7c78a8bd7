/*
 * Integer codes for the kind of main-list entry: friend chat 1, group chat 2, notice 3.
 */
package com.dorroza.renvetix.mvp.bean.mainInterfaceMessage;

public final class MainInterfaceMessageType {

    //好友聊天
    public final static int MIMT_FriendChat = 1;
    //群组聊天
    public final static int MIMT_GroupChat = 2;
    //通知消息
    public final static int MIMT_Notice = 3;
}
