/*
 * Six camel-case column name strings for friend request rows, each value spelled exactly like its
 * constant.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 请求加好友数据列名
 */

public final class RequestAddFriendDBColumn {
    public final static String myFlag="myFlag"; //归属于我
    public final static String hisAccount="hisAccount"; //对方的账号
    public final static String describe="describe"; //描述
    public final static String nickname="nickname"; //对方的昵称
    /**
     * Only the column name is held here; the values stored under it are not defined in this class.
     */
    public final static String resultType="resultType"; //对方反馈结果
    public final static String syncTime="syncTime"; //同步的时间
}
