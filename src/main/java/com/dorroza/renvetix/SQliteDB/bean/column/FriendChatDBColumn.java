/*
 * Column name strings for friend chat rows: both accounts, sender, time, type, state, a unique
 * flag, content and two spare fields.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 好友聊天表列名
 */

public final class FriendChatDBColumn {
    public final static String myAccount = "myaccount";
    public final static String friendAccount = "friendaccount";
    public final static String whoSend = "whosend";
    /**
     * The stored name is ctime, not time; type below likewise maps to ctype.
     */
    public final static String time = "ctime";
    public final static String type = "ctype"; //包含了阅后即焚情况
    public final static String state = "state"; //此状态和type结合，可以有不同的含义
    public final static String soleFlag = "soleflag"; //相当于主键，生成的唯一标识
    public final static String content = "content";
    public final static String assist1 = "assist1"; //待定辅助字段1
    public final static String assist2 = "assist2"; //待定辅助字段2
}
