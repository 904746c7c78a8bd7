/*
 * Callback that receives the cursor produced by a query.
 */
package com.dorroza.renvetix.SQliteDB.callback;

import android.database.Cursor;

/**
 * 查询的回调函数。
 */

public interface SelectCallback {
    void callback(Cursor cursor);
}
