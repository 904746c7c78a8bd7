/*
 * Column name strings for FriendDB's ten fields under the same identifiers; most values are
 * lower-case, while myFlag and syncTime keep camel case.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 好友表列名
 */

public final class FriendDBColumn {
    public final static String myFlag ="myFlag";
    public final static String account="account";
    public final static String nickname="nickname";
    public final static String myRemark="myremark";
    public final static String sex="sex";
    /**
     * The constant is capitalised but its value is all lower-case.
     */
    public final static String PinYinFlag="pinyinflag";
    public final static String syncTime="syncTime";
    public final static String messageNotDisturb="messagenotdisturb";
    public final static String placedAtTheTopChat="placedatthetopchat";
    public final static String chatBG="chatbg";
}
