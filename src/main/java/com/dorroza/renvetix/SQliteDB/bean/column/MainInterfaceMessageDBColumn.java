/*
 * Column name strings for rows on the main message list, all lower-case; newMessageCount is
 * shortened to newmsgcount and time to ctime.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 主体界面的消息数据列名
 */

public final class MainInterfaceMessageDBColumn {
    public final static String detailMessageType ="detailmessagetype";
    public final static String chatType="chattype";
    public final static String popUpLevel="popuplevel";
    public final static String account="account";
    public final static String message="message";
    public final static String newMessageCount="newmsgcount";
    public final static String time="ctime";
}
