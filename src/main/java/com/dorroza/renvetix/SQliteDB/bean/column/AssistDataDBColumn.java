/*
 * Holds the lower-case column name strings for the six AssistDataDB values, one constant per field
 * under that field's own identifier.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description:辅助数据列名
 */

public final class AssistDataDBColumn {
    public final static String mainBody1="mainbody1";
    public final static String mainBody2="mainbody2";
    public final static String mainBody3="mainbody3";
    public final static String mainBody4="mainbody4";
    public final static String AddressListNewFriend="addresslistnewfriend";
    public final static String AddressListGroup="addresslistgroup";
}
