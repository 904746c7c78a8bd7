/*
 * Defines one prefixed key, built as MyDataFlag_ plus MyDataUpdateFlag.
 */
package com.dorroza.renvetix.common.refreshFlag;

public final class MyDataFlag {
    private static final String Prefix = "MyDataFlag_";

    //更新系统数据Flag
    public static final String MyDataUpdateFlag = Prefix + "MyDataUpdateFlag";
}
