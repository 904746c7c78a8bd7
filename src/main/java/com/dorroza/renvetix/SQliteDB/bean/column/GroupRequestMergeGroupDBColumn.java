/*
 * Four column name strings for group merge request rows, all lower-case, with type stored as
 * ctype.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 群请求合并群
 */

public final class GroupRequestMergeGroupDBColumn {
    public final static String type="ctype";
    public final static String message="message";
    public final static String groupAccount="groupaccount";
    public final static String groupName="groupname";
}
