/*
 * Keeps, per account flag, one long sync time for requests to add that account, in a two-column
 * SQLite table mapped to AssistSyncTimeDB. A single instance comes from getInstance and needs
 * initData before use. initAddData seeds a row with time 0 when the account has none,
 * updateRequestAddMeTime then overwrites that time, and select and getRequestAddMeTime read it
 * back. Every account value placed into SQL text passes through escape first.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助同步时间表帮助类
 * SQLite数据库处理者：主要针对AssistSyncTimeDB对象进行数据库的相关操作。
 */

public class AssistSyncTimeDBProcessor implements IDBProcessor {

    // 数据库对象
    private SQDataBase curDB = null;

    // 私有化构造器
    private AssistSyncTimeDBProcessor(){

    }

    // 获取当前对象
    public static AssistSyncTimeDBProcessor getInstance(){
        // Returns the instance held by CreateService, created once when that class is first
        // initialised.
        return AssistSyncTimeDBProcessor.CreateService.service;
    }

    private static class CreateService{
        private static AssistSyncTimeDBProcessor service = new AssistSyncTimeDBProcessor();
    }

    // 转义SQL字符串中的单引号
    private static String escape(String value){
        // Doubles each single quote so the value stays inside its quoted SQL literal, for example
        // ab'c becomes ab''c; null stays null, and String.format then writes the word null between
        // the quotes.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 初始化数据库
     * @param dataBase 数据库
     */
    @Override
    public void initData(SQDataBase dataBase) {
        // All later queries go through this reference, so this must run first.
        curDB = dataBase;
    }


    /**
     * 创建数据表
     * @return 表中所有的字段信息
     */
    @Override
    public List<ColumnData> createTable() {
        List<ColumnData> columns = new ArrayList<>();


        // myFlag is text and is the lookup key for every query below.
        columns.add(new ColumnData("myFlag", "text"));
        columns.add(new ColumnData("requestAddMeTime", "integer"));

        return columns;
    }

    /**
     * 添加一行数据
     * @param data 服务器时间对象
     */
    public void add(final AssistSyncTimeDB data) {
        curDB.insert(AssistSyncTimeDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("myFlag", data.getMyFlag());
                val.put("requestAddMeTime", data.getRequestAddMeTime());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                // One row is inserted per call through oneCallback, so the list form returns null.
                return null;
            }
        });
    }

    /**
     * 根据自己账户，查询服务器时间
     * @param myFlag 自己账户
     * @return 服务器时间
     */
    public AssistSyncTimeDB select(final String myFlag){
        // A null account returns null without touching the database.
        if (myFlag == null)
            return null;
        final List<AssistSyncTimeDB> mList = new ArrayList<>();

        String sql = String.format("select * from  %s  where  %s  =  '%s'  ", DBHelp.getTableName(AssistSyncTimeDB.class),
                "myFlag", escape(myFlag));
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                AssistSyncTimeDB data;
                while (cursor.moveToNext()){
                    data = new AssistSyncTimeDB();
                    data.setMyFlag(DBHelp.getString(cursor, "myFlag"));
                    data.setRequestAddMeTime(DBHelp.getLong(cursor, "requestAddMeTime"));

                    mList.add(data);
                }
            }
        });
        if (mList.size() == 0){
            return null;
        }

        // If several rows share the flag, only the first in cursor order is returned.
        return mList.get(0);
    }


    /**
     * 初始化添加数据
     * @param myAccount 自己的帐号
     */
    public void initAddData(String myAccount){
        if (myAccount == null)
            return;

        // 不存在数据时，添加
        boolean have = isHaveByAccount(myAccount);
        // Checking first keeps one row per account across repeated calls, with the time starting
        // at 0.
        if (!have){
            // 添加
            AssistSyncTimeDB addData = new AssistSyncTimeDB();
            addData.setMyFlag(myAccount);
            addData.setRequestAddMeTime(0);

            // 数据库的添加操作
            add(addData);
        }
    }

    /**
     * 更新有人请求添加自己时的同步时间
     * @param syncTime 最新的服务器同步时间
     * @param myFlag 自己帐号
     */
    public void updateRequestAddMeTime(long syncTime, String myFlag){
        // Only rows whose myFlag matches change; if none exists, for example before initAddData
        // ran, nothing is updated and no row is added.
        String sql = String.format("update  %s  set  %s = '%s' where  %s = '%s' ",
                DBHelp.getTableName(AssistSyncTimeDB.class),
                "requestAddMeTime", syncTime,
                "myFlag", escape(myFlag));
        curDB.execSQL(sql);
    }


    /**
     * 判断是否存在指定的对象
     * @param myFlag 自己的帐号
     * @return 是否存在
     */
    public boolean isHaveByAccount(String myFlag){
        String sql = String.format("select count(*) from  %s where %s = '%s' ",
                DBHelp.getTableName(AssistSyncTimeDB.class),
                "myFlag", escape(myFlag));
        // True for one or more matching rows.
        return curDB.selectCount(sql) >= 1;
    }

    /**
     * 对方请求添加我的最新同步时间
     * @param myFlag 我的帐号
     * @return 同步时间，不存在时为0
     */
    public long getRequestAddMeTime(String myFlag){
        final List<Long> mList = new ArrayList<>();
        String sql = String.format("select  %s  from  %s  where %s = '%s' ",
                "requestAddMeTime",
                DBHelp.getTableName(AssistSyncTimeDB.class),
                "myFlag", escape(myFlag));
        curDB.select(sql,new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    mList.add(DBHelp.getLong(cursor, "requestAddMeTime"));
                }
            }
        });
        // A missing row returns 0, the same value initAddData seeds, so the two cases look alike
        // to callers.
        if (mList.isEmpty()){
            return 0;
        }
        return mList.get(0);
    }

}
