/*
 * Column name strings for GroupMemberDB's nine fields, each value identical to its constant's
 * identifier in camel case, including myRemark, which FriendDBColumn stores as lower-case
 * myremark.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 群成员表列名
 */

public final class GroupMemberDBColumn {
    public final static String myFlag ="myFlag";
    public final static String groupAccount="groupAccount";
    public final static String memberAccount="memberAccount";
    public final static String memberName="memberName";
    public final static String myRemark="myRemark";
    public final static String accessLevel="accessLevel";
    public final static String banned="banned";
    public final static String sex="sex";
    public final static String syncTime="syncTime";
}
