/*
 * Column name strings for AssistSyncTimeDB's two fields, each spelled exactly like its constant.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 同步时间辅助列名
 */

public final class AssistSyncTimeDBColumn {
    public final static String requestAddMeTime="requestAddMeTime";
    public final static String myFlag="myFlag";
}
