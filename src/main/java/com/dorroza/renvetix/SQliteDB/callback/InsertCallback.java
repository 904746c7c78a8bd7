package com.dorroza.renvetix.SQliteDB.callback;

import android.content.ContentValues;

import java.util.List;

/**
 * 添加回调函数。
 */

public interface InsertCallback {
    /**
     * 添加一行数据
     * @return 要添加的数据
     */
    ContentValues oneCallback();

    /** 添加多行数据
     *
     * @return 要添加的数据序列
     */
    List<ContentValues> listCallback();
}
