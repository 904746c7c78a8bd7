/*
 * Stores group chat messages in one SQLite table and reads them back per group, using soleflag as
 * the per-message key. A single shared instance holds the SQDataBase set by initData, and every
 * method uses it, so initData must come first. add inserts through an InsertCallback. Selects,
 * deletes, the existence check and the status update run SQL strings built with escapeSql-quoted
 * text. selectAll maps cursor rows into GroupChatDB objects collected in a local list.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.GroupChatDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDBProcessor implements IDBProcessor{

    /**
     * Null until initData, so any earlier call throws NullPointerException.
     */
    private SQDataBase curDB = null;

    private GroupChatDBProcessor() {

    }

    public static GroupChatDBProcessor getInstance() {
        // Returns the single instance, created when the holder class is first loaded.
        return CreateService.service;
    }

    public void initData(SQDataBase db){
        this.curDB = db;
    }

    //转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value){
        if( value == null ){
            return null;
        }
        return value.replace("'", "''");
    }

    //创表
    public List<ColumnData> createTable() {

        // Nine columns whose names must match the keys in add and the cursor reads in selectAll.
        // ctime is read back with getLong, and soleflag is the key for the existence check, the
        // status update and single-message delete.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("sendaccount", "text")); //发送账号
        table.add(new ColumnData("groupaccount", "text"));//群号
        table.add(new ColumnData("ctype", "integer"));//种类
        table.add(new ColumnData("content", "text"));//内容
        table.add(new ColumnData("ctime", "integer"));//时间
        table.add(new ColumnData("state", "integer"));//状态 0发送成功 -1、发送失败,未发送 1、等待发送
        table.add(new ColumnData("soleflag", "text"));//sendaccount+ctime形成唯一标识
        table.add(new ColumnData("assist1", "text")); //辅助
        table.add(new ColumnData("assist2", "text")); //辅助
        return table;
    }

    public void add(final GroupChatDB data){

        // Inserts without checking for an existing soleflag, so isHaveMessage can be used first to
        // avoid duplicates.
        curDB.insert(GroupChatDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("sendaccount",data.getSendAccount());
                val.put("groupaccount",data.getGroupAccount());
                val.put("ctype",data.getType());
                val.put("content",data.getContent());
                val.put("ctime",data.getTime());
                val.put("state",data.getState());
                val.put("soleflag",data.getSoleFlag());
                val.put("assist1",data.getAssist1());
                val.put("assist2",data.getAssist2());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });
    }

    public List<GroupChatDB> selectAll(String groupAccount) {
        // A null group returns null, while a group with no messages returns an empty list.
        if( groupAccount == null ){
            return null;
        }
        final List<GroupChatDB> mList = new ArrayList<>();
        // Ascending ctime puts the oldest message first: times 5, 2, 9 come back as 2, 5, 9.
        String sql = String.format("select * from  %s where  %s = '%s'  order by %s asc", DBHelp.getTableName(GroupChatDB.class)
                ,"groupaccount",escapeSql(groupAccount) ,"ctime");

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    GroupChatDB data = new GroupChatDB();
                    data.setSendAccount( DBHelp.getString( cursor,"sendaccount" ) );
                    data.setGroupAccount(  DBHelp.getString( cursor,"groupaccount" ) );
                    data.setType(  DBHelp.getInt(cursor,"ctype" ) );
                    data.setContent( DBHelp.getString( cursor,"content" ) );
                    data.setTime(  DBHelp.getLong(cursor,"ctime" ) );
                    data.setState(  DBHelp.getInt(cursor,"state" ) );
                    data.setSoleFlag( DBHelp.getString( cursor,"soleflag" ) );
                    data.setAssist1( DBHelp.getString( cursor,"assist1" ) );
                    data.setAssist2( DBHelp.getString( cursor,"assist2" ) );
                    mList.add(data);
                }
            }
        });
        return mList;
    }

    public void delete(String groupAccount,String soleFlag) {
        // Removes only the message with this soleflag inside this group.
        String sql = String.format("delete from %s where %s = '%s' and  %s = '%s' ",
                DBHelp.getTableName(GroupChatDB.class),
                "groupaccount",escapeSql(groupAccount)
                ,"soleflag",escapeSql(soleFlag) );
        curDB.execSQL(sql);
    }

    public void delete(String groupAccount) {
        // Removes every message of the group.
        String sql = String.format("delete from %s where %s = '%s' ",
                DBHelp.getTableName(GroupChatDB.class),
                "groupaccount",escapeSql(groupAccount)
                );
        curDB.execSQL(sql);
    }

    //查询该消息是否存在
    public boolean isHaveMessage( String soleFlag){
        // Searches soleflag across all groups, not just one.
        String sql = String.format("select  count(*)  from  %s  where %s = '%s' "
                ,DBHelp.getTableName(GroupChatDB.class)
                ,"soleflag",escapeSql(soleFlag));
        return curDB.selectCount(sql) >= 1;
    }

    //更新状态
    public void updateSendStatus(String soleFlag,int status){
        // The status goes in quoted, and the integer column affinity stores it as a number. The
        // value is not checked against 0, -1 or 1, and every row with this soleflag is changed.
        String sql = String.format( "update  %s  set  %s = '%s' where  %s  =  '%s' ",
                DBHelp.getTableName(GroupChatDB.class)
                ,"state",status
                ,"soleflag",escapeSql(soleFlag) );
        curDB.execSQL(sql);
    }



    private static class CreateService {
        private static GroupChatDBProcessor service = new GroupChatDBProcessor();
    }
}
