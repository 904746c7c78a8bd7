/*
 * Keeps group-member rows in one SQLite table, each scoped by myFlag and groupAccount and
 * identified within a group by memberAccount. One shared instance comes from getInstance, and
 * initData must hand it the SQDataBase before any query, because every method except createTable
 * and getInstance dereferences curDB. Reads go through curDB.select with a SelectCallback that
 * turns cursor rows into GroupMemberDB objects via getData. Writes and deletes go through execSQL
 * with SQL built by String.format, and counts go through selectCount. Caller strings pass through
 * escape before being placed inside quoted literals.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDBProcessor implements IDBProcessor {

    private GroupMemberDBProcessor(){

    }

    /**
     * Lazy holder: class initialization creates the single instance on the first getInstance call.
     */
    private static class CreateService{
        private static GroupMemberDBProcessor service = new GroupMemberDBProcessor();
    }

    public static GroupMemberDBProcessor getInstance(){
        return GroupMemberDBProcessor.CreateService.service;
    }

    /**
     * Null until initData runs; the query methods throw NullPointerException if they are called
     * before it.
     */
    private SQDataBase curDB = null;

    // Doubles single quotes so a value can sit inside a '...' literal of the SQL text
    private static String escape(String value){
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void initData(SQDataBase db) {
        curDB = db;
    }

    @Override
    public List<ColumnData> createTable() {
        List<ColumnData> table = new ArrayList<>();

        table.add(new ColumnData("myFlag","text"));
        table.add(new ColumnData("groupAccount","text"));

        table.add(new ColumnData("memberAccount","text"));
        table.add(new ColumnData("memberName","text"));
        table.add(new ColumnData("myRemark","text"));
        table.add(new ColumnData("accessLevel","integer"));
        table.add(new ColumnData("banned","integer"));
        table.add(new ColumnData("sex","integer"));
        table.add(new ColumnData("syncTime","integer"));
        return table;
    }

    /**
     * Inserts one member row through oneCallback, while listCallback returns null. No duplicate
     * check happens here; isHaveMember is the existence test.
     */
    public void add(final GroupMemberDB data){

        curDB.insert(GroupMemberDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {

                ContentValues val = new ContentValues();

                val.put("myFlag",data.getMyFlag());
                val.put("groupAccount",data.getGroupAccount());
                val.put("memberAccount",data.getMemberAccount());
                val.put("memberName",data.getMemberName());
                val.put("myRemark",data.getMyRemark());
                val.put("accessLevel",data.getAccessLevel());
                val.put("banned",data.getBanned());
                val.put("sex",data.getSex());
                val.put("syncTime",data.getSyncTime());

                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });
    }

    /**
     * Lists a group's members for myFlag with the highest accessLevel first and, within one level,
     * by memberName ascending. Returns an empty list when no row matches.
     */
    public List<GroupMemberDB> selectAll(String groupAccount ,String myFlag){

        final List<GroupMemberDB> mList = new ArrayList<>();
        String sql = String.format("select * from  %s  where  %s  =  '%s'  and  %s  =  '%s'  order by %s desc, %s asc"
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag)
                ,"accessLevel"
                ,"memberName");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    mList.add(getData(cursor));

                }
            }
        });
        return mList;
    }

    /**
     * Shared row mapper for every select here that reads whole rows. It reads columns by name, so
     * it works with select * whatever the column order.
     */
    private GroupMemberDB getData(Cursor cursor){
        GroupMemberDB data = new GroupMemberDB();

        data.setMyFlag(DBHelp.getString(cursor,"myFlag"));
        data.setGroupAccount(DBHelp.getString(cursor,"groupAccount"));
        data.setMemberAccount(DBHelp.getString(cursor,"memberAccount"));
        data.setMemberName(DBHelp.getString(cursor,"memberName"));
        data.setMyRemark(DBHelp.getString(cursor,"myRemark"));
        data.setAccessLevel(DBHelp.getInt(cursor,"accessLevel"));
        data.setBanned(DBHelp.getLong(cursor,"banned"));
        data.setSex(DBHelp.getInt(cursor,"sex"));
        data.setSyncTime(DBHelp.getLong(cursor,"syncTime"));

        return data;
    }

    /**
     * Every returned row has the same accessLevel, so the accessLevel sort has no effect and the
     * effective order is by memberName ascending.
     */
    public List<GroupMemberDB> selectManager(String groupAccount , String myFlag){


        final List<GroupMemberDB> mList = new ArrayList<>();

        // accessLevel 2 marks a group manager
        String sql = String.format("select * from  %s  where %s = '%s' and %s = '%s' and  %s = '%s' order by %s desc, %s asc"
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"accessLevel",GroupAccessLevel.GAL_Manager
                ,"myFlag",escape(myFlag)
                ,"accessLevel"
                ,"memberName");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    mList.add(getData(cursor));

                }
            }
        });

        return mList;
    }

    /**
     * The threshold is written as the quoted literal '10000', and the results are sorted by
     * accessLevel descending, then memberName ascending.
     */
    public List<GroupMemberDB> selectBannedList(String groupAccount,String myFlag){

        final List<GroupMemberDB> mList = new ArrayList<>();
        // banned values of 10000 and above mark a muted member
        String sql = String.format("select * from  %s  where  %s = '%s' and %s >= '%s' and   %s = '%s'  order by %s desc, %s asc"
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"banned",10000
                ,"myFlag",escape(myFlag)
                ,"accessLevel"
                ,"memberName");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    mList.add(getData(cursor));

                }
            }
        });

        return mList;
    }

    /**
     * The limit 1 means the list holds zero rows or one, so the method gives null or that single
     * member.
     */
    public GroupMemberDB selectOne(String groupAccount,String memberAccount,String myFlag){
        final List<GroupMemberDB> mList = new ArrayList<>();
        String sql = String.format("select * from  %s  where  %s = '%s' and  %s = '%s' and  %s = '%s'  limit 1"
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag)
                ,"memberAccount",escape(memberAccount));
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    mList.add(getData(cursor));

                }
            }
        });


        if (mList.size() == 0) {
            return null;
        }
        return mList.get(0);
    }

    public void delete(String groupAccount,String memberAccount,String myFlag){
        String sql = String.format("delete from  %s  where  %s = '%s' and %s = '%s' and %s = '%s'  "
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag)
                ,"memberAccount",escape(memberAccount));
        curDB.execSQL(sql);
    }

    /**
     * Removes every member row of groupAccount under myFlag, whatever the memberAccount.
     */
    public void deleteAll(String groupAccount , String myFlag){
        String sql = String.format("delete from %s where  %s = '%s' and  %s = '%s' "
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag));
        curDB.execSQL(sql);
    }

    /**
     * Matches on data's memberAccount and groupAccount plus the myFlag parameter, ignoring
     * data.getMyFlag, and leaves those three key columns unchanged. Every value is written inside
     * quotes. A null memberName or myRemark passes through escape as null and String.format writes
     * it as 'null', so the column receives the four-letter text rather than SQL NULL.
     */
    public void update(GroupMemberDB data , String myFlag){
        String sql = String.format("update %s  set  %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s'    where  %s = '%s' and  %s = '%s'  and %s = '%s' " ,DBHelp.getTableName(GroupMemberDB.class)
                ,"memberName", escape(data.getMemberName())
                ,"accessLevel", data.getAccessLevel()
                ,"myRemark", escape(data.getMyRemark())
                ,"banned", data.getBanned()
                ,"sex", data.getSex()
                ,"syncTime", data.getSyncTime()
                ,"memberAccount", escape(data.getMemberAccount())
                ,"myFlag",escape(myFlag)
                ,"groupAccount", escape(data.getGroupAccount())
        );
        curDB.execSQL(sql);
    }

    /**
     * The WHERE clause has no groupAccount condition, so the new remark is written to this
     * memberAccount's rows in every group stored under myFlag.
     */
    public void updateRemark(String memberAccount,String myFlag,String newRemark){

        String sql = String.format("update  %s  set  %s = '%s'   where  %s = '%s'  and  %s = '%s'  " ,DBHelp.getTableName(GroupMemberDB.class)
                ,"myRemark", escape(newRemark)
                ,"memberAccount", escape(memberAccount)
                ,"myFlag",escape(myFlag) );
        curDB.execSQL(sql);
    }

    /**
     * True when the count for this member in this group under myFlag is 1 or more.
     */
    public boolean isHaveMember(String groupAccount,String memberAccount,String myFlag){
        String sql = String.format("select  count(*)  from  %s  where %s = '%s' and  %s = '%s' and  %s = '%s' " ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount", escape(groupAccount)
                ,"memberAccount", escape(memberAccount)
                ,"myFlag",escape(myFlag) );
        return curDB.selectCount(sql) >= 1;
    }

    /**
     * Returns count(*) over the group's rows for myFlag, as reported by selectCount.
     */
    public int getMemberCount(String groupAccount , String myFlag){
        String sql = String.format("select count(*) from %s where %s = '%s' and  %s = '%s'  " ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount", escape(groupAccount)
                ,"myFlag",escape(myFlag));
        return curDB.selectCount(sql);
    }

    /**
     * Uses the same filter as selectManager, but counts the rows instead of listing them.
     */
    public int getManagerCount(String groupAccount , String myFlag){
        // accessLevel 2 marks a group manager
        String sql = String.format("select count(*) from %s where %s = '%s' and %s = '%s' and %s = '%s' " ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount", escape(groupAccount)
                ,"myFlag",escape(myFlag)
                ,"accessLevel",GroupAccessLevel.GAL_Manager
        );
        return curDB.selectCount(sql);
    }


    /**
     * Returns the member's accessLevel, or 0 when no row matches, so a 0 result cannot tell a
     * missing member from a stored level of 0. The one-element array lets the anonymous callback
     * write the result, since a captured local must be effectively final.
     */
    public int selectAuthLevel(String groupAccount , String memberAccount , String myFlag){

        final int[] rtn = {0};

        String sql = String.format("select %s from %s where  %s = '%s' and  %s = '%s'  and  %s = '%s'  limit 1"
                ,"accessLevel"
                ,DBHelp.getTableName(GroupMemberDB.class)
                ,"groupAccount", escape(groupAccount)
                ,"memberAccount", escape(memberAccount)
                ,"myFlag",escape(myFlag) );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    rtn[0] = DBHelp.getInt(cursor,"accessLevel");
                }
            }
        });

        return rtn[0];
    }


}
