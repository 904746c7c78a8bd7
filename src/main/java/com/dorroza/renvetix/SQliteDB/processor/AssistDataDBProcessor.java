/*
 * Stores one row of six integer fields for AssistDataDB in SQLite and maps it to and from that
 * bean. One shared instance is reached through getInstance, and initData must hand it the database
 * before any other method, because every query goes through curDB. createTable supplies the column
 * list, add inserts a row, update rewrites the values, selectOne reads the first row back and
 * isHave tells whether a row exists, which decides whether add or update fits.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.AssistDataDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助信息表
 * SQLite数据库处理者：主要针对AssistDataDB对象进行数据库的相关操作。
 */

public class AssistDataDBProcessor implements IDBProcessor {

    // 数据库对象
    private SQDataBase curDB = null;

    // 私有化构造器
    private AssistDataDBProcessor(){

    }

    // 获取当前对象
    public static AssistDataDBProcessor getInstance(){
        // The holder class is initialised on the first call here, so the one instance is created
        // lazily and only once, through the JVM's class initialisation.
        return AssistDataDBProcessor.CreateService.service;
    }

    private static class CreateService{
        private static AssistDataDBProcessor service = new AssistDataDBProcessor();
    }


    /**
     * @param dataBase 数据库
     */
    @Override
    public void initData(SQDataBase dataBase) {
        // Keeps the reference only; without this call curDB stays null and every query method
        // throws a NullPointerException.
        curDB = dataBase;
    }


    /**
     * 创建数据表
     * @return 表中所有的字段信息
     */
    @Override
    public List<ColumnData> createTable() {
        // These column names must match the keys in add, update and selectOne, since those spell
        // them out again as literals.
        List<ColumnData> columns = new ArrayList<>();

        columns.add(new ColumnData("mainbody1", "integer"));
        columns.add(new ColumnData("mainbody2", "integer"));
        columns.add(new ColumnData("mainbody3", "integer"));
        columns.add(new ColumnData("mainbody4", "integer"));
        columns.add(new ColumnData("addresslistnewfriend", "integer"));
        columns.add(new ColumnData("addresslistgroup", "integer"));

        return columns;
    }

    /**
     * 查询所有数据表中数据（只存在一条数据）
     * @return 第一条数据，不存在时为null
     */
    public AssistDataDB selectOne(){
        final List<AssistDataDB> mList = new ArrayList<>();
        String sql = String.format("select * from  %s ",  DBHelp.getTableName(AssistDataDB.class));
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                AssistDataDB data;
                // Every row is read, but only the first is returned below; the list is final so
                // the anonymous callback can fill it.
                while (cursor.moveToNext()){
                    data = new AssistDataDB();
                    data.setMainBody1(DBHelp.getInt(cursor, "mainbody1"));
                    data.setMainBody2(DBHelp.getInt(cursor, "mainbody2"));
                    data.setMainBody3(DBHelp.getInt(cursor, "mainbody3"));
                    data.setMainBody4(DBHelp.getInt(cursor, "mainbody4"));
                    data.setAddressListNewFriend(DBHelp.getInt(cursor, "addresslistnewfriend"));
                    data.setAddressListGroup(DBHelp.getInt(cursor, "addresslistgroup"));

                    mList.add(data);
                }
            }
        });
        // An empty table gives null, so callers must check before using the result.
        if (mList.size() == 0){
            return null;
        }

        return mList.get(0);
    }

    /**
     * 添加数据，将AssistDataDB对象映射为一行数据。
     * @param data 辅助信息
     */
    public void add(final AssistDataDB data) {
        curDB.insert(AssistDataDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("mainbody1", data.getMainBody1());
                val.put("mainbody2", data.getMainBody2());
                val.put("mainbody3", data.getMainBody3());
                val.put("mainbody4", data.getMainBody4());
                val.put("addresslistnewfriend", data.getAddressListNewFriend());
                val.put("addresslistgroup", data.getAddressListGroup());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                // Only the single-row form is used here; the list form yields null.
                return null;
            }
        });
    }

    /**
     * 修改数据
     * @param data 待修改的数据
     */
    public void update(final AssistDataDB data){
        // With no where clause, every row in the table gets these six values; each int is written
        // as a quoted literal such as '3', which the integer columns store as a number.
        String sql = String.format("update %s  set  %s = '%s' , %s = '%s', %s = '%s' , %s = '%s', %s = '%s' , %s = '%s' ",
                DBHelp.getTableName(AssistDataDB.class),
                "mainbody1", data.getMainBody1(),
                "mainbody2", data.getMainBody2(),
                "mainbody3", data.getMainBody3(),
                "mainbody4", data.getMainBody4(),
                "addresslistnewfriend", data.getAddressListNewFriend(),
                "addresslistgroup", data.getAddressListGroup()
                );
        curDB.execSQL(sql);
    }

    /**
     * 判断是否存在数据
     * @return 是否存在
     */
    public boolean isHave(){
        String sql = String.format("select count(*) from %s ", DBHelp.getTableName(AssistDataDB.class));
        // Counts all rows; any count of one or more, duplicates included, reports true.
        return curDB.selectCount(sql) >= 1;
    }
}
