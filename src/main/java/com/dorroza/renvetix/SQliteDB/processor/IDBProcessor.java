/*
 * Contract for table processors: initData hands over the database, and createTable lists the
 * table's columns.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;

import java.util.List;

public interface IDBProcessor {
    void initData(SQDataBase sqDataBase);

    List<ColumnData> createTable();
}
