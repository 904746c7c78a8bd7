/*
 * Column name strings for the user's own account row: account, sex, nickname, phone, myDescribe,
 * headImage and syncTime, each value matching its constant.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 我的账号表列名
 */

public final class MyAccountDBColumn {
    public final static String account="account";
    public final static String sex="sex";
    public final static String nickname="nickname";
    public final static String phone="phone";
    public final static String myDescribe="myDescribe";
    public final static String headImage="headImage";
    public final static String syncTime="syncTime";
}
