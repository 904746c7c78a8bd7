/*
 * Persists chat messages between one account and one friend in SQLite, mapping each row to a
 * FriendChatDB bean. A single instance from getInstance must get its database through initData
 * before use. add inserts one message, selectAll returns a conversation oldest first,
 * isHaveMessage and the one-argument delete work on a single message by its soleflag,
 * updateSendStatus rewrites its state, and the two-argument delete clears a whole conversation.
 * Account and flag strings go through escape before being put into SQL text.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录表
 * SQLite数据库处理者：主要针对FriendChatDB对象进行数据库的相关操作。
 */

public class FriendChatDBProcessor implements IDBProcessor {
    // 数据库对象
    private SQDataBase curDB = null;

    // 私有化构造器
    private FriendChatDBProcessor(){

    }

    // 获取当前对象
    public static FriendChatDBProcessor getInstance(){
        // CreateService builds the instance once, on its first use here.
        return CreateService.service;
    }

    private static class CreateService{
        private static FriendChatDBProcessor service = new FriendChatDBProcessor();
    }

    // 转义SQL字符串中的单引号
    private static String escape(String value){
        // Doubles single quotes so a value like it's becomes it''s and stays one SQL literal; null
        // passes through and is formatted as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    // 初始化数据库
    @Override
    public void initData(SQDataBase dataBase) {
        // Without this call curDB is null and every method below fails.
        curDB = dataBase;
    }

    // 创建数据表
    @Override
    public List<ColumnData> createTable() {
        List<ColumnData> columns = new ArrayList<>();

        // These names must match the literal keys used in add and selectAll.
        columns.add(new ColumnData("myaccount", "text"));
        columns.add(new ColumnData("friendaccount", "text"));
        columns.add(new ColumnData("whosend", "integer"));
        columns.add(new ColumnData("ctype", "integer"));
        columns.add(new ColumnData("content", "text"));
        columns.add(new ColumnData("ctime", "integer"));
        columns.add(new ColumnData("state", "integer"));
        columns.add(new ColumnData("soleflag", "text"));
        columns.add(new ColumnData("assist1", "text"));
        columns.add(new ColumnData("assist2", "text"));

        return columns;
    }


    /**
     * 添加数据，将FriendChatDB对象映射为一行数据。
     * @param data 聊天记录对象
     */
    public void add(final FriendChatDB  data) {
        curDB.insert(FriendChatDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                // Each getter maps to its column by name; a null string value is stored as SQL
                // NULL.
                ContentValues val = new ContentValues();
                val.put("myaccount", data.getMyAccount());
                val.put("friendaccount", data.getFriendAccount());
                val.put("whosend", data.getWhoSend());
                val.put("ctype", data.getType());
                val.put("content", data.getContent());
                val.put("ctime", data.getTime());
                val.put("state", data.getState());
                val.put("soleflag", data.getSoleFlag());
                val.put("assist1", data.getAssist1());
                val.put("assist2", data.getAssist2());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                // The single row comes from oneCallback, so the list form returns null.
                return null;
            }
        });
    }

    /**
     * 查询所有数据
     * @return  结果
     */
    public List<FriendChatDB> selectAll(String myAccount, String friendAccount){
        // Null for either account returns null rather than an empty list, so callers must handle
        // both.
        if (myAccount == null|| friendAccount == null)
            return null;
        final List<FriendChatDB> mList = new ArrayList<>();

        // Both accounts must match exactly, and ordering by ctime ascending puts the oldest
        // message first; rows with equal ctime have no defined order.
        String sql = String.format("select * from  %s where  %s = '%s' and  %s = '%s'  order by %s asc",
                DBHelp.getTableName(FriendChatDB.class),
                "myaccount", escape(myAccount),
                "friendaccount", escape(friendAccount),
                "ctime");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                FriendChatDB data;
                while (cursor.moveToNext()){
                    data = new FriendChatDB();
                    data.setMyAccount(DBHelp.getString(cursor, "myaccount"));
                    data.setFriendAccount(DBHelp.getString(cursor, "friendaccount"));

                    data.setWhoSend(DBHelp.getInt(cursor, "whosend"));
                    data.setType(DBHelp.getInt(cursor, "ctype"));
                    data.setContent(DBHelp.getString(cursor, "content"));
                    data.setTime(DBHelp.getLong(cursor, "ctime"));
                    data.setState(DBHelp.getInt(cursor, "state"));

                    data.setSoleFlag(DBHelp.getString(cursor, "soleflag"));
                    data.setAssist1(DBHelp.getString(cursor, "assist1"));
                    data.setAssist2(DBHelp.getString(cursor, "assist2"));

                    mList.add(data);
                }
            }
        });

        // An empty list means the conversation has no stored rows.
        return mList;
    }


    /**
     * 删除数据
     * @param soleFlag  唯一标识
     */
    public void delete(String soleFlag){
        // Removes every row with this soleflag, so all copies of one message go.
        String sql = String.format("delete from %s where %s = '%s' ",
                DBHelp.getTableName(FriendChatDB.class),
                "soleflag", escape(soleFlag)
                );
        curDB.execSQL(sql);
    }

    /**
     * 删除指定内容
     * @param myAccount  自己的帐号
     * @param friendAccount  好友的帐号
     */
    public void delete(String myAccount, String friendAccount ){
        // Either account being null makes this a no-op, so it never matches on one account alone.
        if (myAccount == null || friendAccount == null){
            return;
        }

        String sql = String.format("delete from  %s  where %s = '%s' and   %s = '%s'  ",
                DBHelp.getTableName(FriendChatDB.class),
                "myaccount", escape(myAccount),
                "friendaccount", escape(friendAccount)
        );
        curDB.execSQL(sql);
    }


    /**
     * 判断是否存在指定消息对象
     * @param soleFlag  唯一标识
     */
    public boolean isHaveMessage(String soleFlag){
        String sql =  String.format("select  count(*)  from  %s  where %s = '%s' ",
                DBHelp.getTableName(FriendChatDB.class),
                "soleflag", escape(soleFlag));

        // True when one or more rows carry this flag.
        return curDB.selectCount(sql) >= 1;
    }

    /**
     * 更新聊天记录的发送/发送成功/发送失败状态。
     * @param soleFlag 聊天记录唯一标识
     * @param status 状态
     */
    public void updateSendStatus(String soleFlag, int status){
        // status is written as a quoted literal, for example 2 becomes '2', which the integer
        // state column stores as a number; every row with the flag is updated.
        String sql = String.format("update  %s  set  %s  =  '%s'  where  %s =  '%s' ",
                DBHelp.getTableName(FriendChatDB.class),
                "state", status,
                "soleflag", escape(soleFlag));
        curDB.execSQL(sql);
    }
}
