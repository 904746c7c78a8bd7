/*
 * Immutable pair of a column name and its SQL type, as the processors' createTable methods list
 * them in order.
 */
package com.dorroza.renvetix.SQliteDB.base;

/**
 * Description: 数据表的一列，列名和类型（如 text、integer）
 */
public final class ColumnData {

    private final String name; //列名
    private final String type; //列类型

    public ColumnData(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
