/*
 * Column name strings for group join request rows; type maps to ctype and groupAccount to
 * lower-case groupaccount, while myFlag and syncTime keep camel case.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 群请求加入表列名
 */

public final class GroupRequestIntoDBColumn {
    public final static String myFlag="myFlag";
    public final static String account="account";
    public final static String type="ctype";
    public final static String message="message";
    public final static String name="name";
    public final static String groupAccount="groupaccount";
    public final static String syncTime="syncTime";
}
