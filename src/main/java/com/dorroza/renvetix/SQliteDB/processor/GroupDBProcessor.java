/*
 * Stores and reads chat-group settings rows in one SQLite table, each row scoped by a myFlag value
 * together with a groupAccount. getInstance hands out one shared instance, and initData must
 * receive the SQDataBase before any query, because every query method dereferences curDB.
 * createTable supplies the column names and types that add, the select methods and update then
 * address by string literals, with the boolean settings kept as integers through
 * DBHelp.booleanToInt and read back with DBHelp.getBoolean. SQL text is built with String.format,
 * caller strings pass through escape, and results are gathered by SelectCallback implementations
 * that fill a local list.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;
import com.dorroza.renvetix.tools.Null;

import java.util.ArrayList;
import java.util.List;

public class GroupDBProcessor implements IDBProcessor {

    private GroupDBProcessor(){

    }

    /**
     * Holder class: the JVM initializes it, and so creates the single instance, only when
     * getInstance first reads its field.
     */
    private static class CreateService{
        private static GroupDBProcessor service = new GroupDBProcessor();
    }

    public static GroupDBProcessor getInstance(){
        return GroupDBProcessor.CreateService.service;
    }

    /**
     * Set by initData and null until then; any method that reaches curDB before initData throws
     * NullPointerException.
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
        table.add(new ColumnData("groupName","text"));
        table.add(new ColumnData("groupOfAnnouncement","text"));
        table.add(new ColumnData("groupMessageNotDisturb","integer"));
        table.add(new ColumnData("groupPlacedAtTheTopChat","integer"));
        table.add(new ColumnData("groupShowNickName","integer"));
        table.add(new ColumnData("groupChatBG","text"));
        table.add(new ColumnData("groupDonotTalk","integer"));
        table.add(new ColumnData("groupNoFriending","integer"));
        table.add(new ColumnData("intoTheGroupAudit","integer"));
        table.add(new ColumnData("groupBurnAfterReading","integer"));
        table.add(new ColumnData("groupScreenshotsToInform","integer"));
        table.add(new ColumnData("promptCount","integer"));
        table.add(new ColumnData("syncTime","integer"));
        return table;
    }

    /**
     * Inserts one row through curDB.insert; only oneCallback supplies values, and listCallback
     * returns null. No existence check happens here: isHave reports whether a row for a
     * groupAccount and myFlag already exists, and update rewrites such a row in place.
     */
    public void add(final GroupDB data){

        curDB.insert(GroupDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {

                ContentValues val = new ContentValues();

                val.put("myFlag",data.getMyFlag());
                val.put("groupAccount",data.getGroupAccount());
                val.put("groupName",data.getGroupName());
                val.put("groupOfAnnouncement",data.getGroupOfAnnouncement());
                val.put("groupMessageNotDisturb",DBHelp.booleanToInt(data.isGroupMessageNotDisturb()));
                val.put("groupPlacedAtTheTopChat",DBHelp.booleanToInt(data.isGroupPlacedAtTheTopChat()));
                val.put("groupShowNickName",DBHelp.booleanToInt(data.isGroupShowNickName()));
                val.put("groupChatBG",data.getGroupChatBG());
                val.put("groupDonotTalk",DBHelp.booleanToInt(data.isGroupDonotTalk()));
                val.put("groupNoFriending",DBHelp.booleanToInt(data.isGroupNoFriending()));
                val.put("intoTheGroupAudit",DBHelp.booleanToInt(data.isIntoTheGroupAudit()));
                val.put("groupBurnAfterReading",DBHelp.booleanToInt(data.isGroupBurnAfterReading()));
                val.put("groupScreenshotsToInform",DBHelp.booleanToInt(data.isGroupScreenshotsToInform()));
                val.put("promptCount",data.getPromptCount());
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
     * Returns every group row for myFlag ordered by groupName ascending, or an empty list when
     * none match. myFlag is not validated: a null passes through escape as null and String.format
     * writes it as the text null, so the query looks for myFlag = 'null'. The list is final
     * because the anonymous callback fills it; the result relies on select having run the callback
     * before it returns.
     */
    public List<GroupDB> selectAll(String myFlag){

        final List<GroupDB> mList = new ArrayList<>();
        String sql = String.format("select * from  %s  where %s = '%s' order by  %s asc"
                ,DBHelp.getTableName(GroupDB.class)
                ,"myFlag",escape(myFlag)
                ,"groupName");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {

                // Each row is mapped column by column. The same mapping is repeated in selectOne,
                // so a new column has to be added in both places.
                while (cursor.moveToNext()){
                    GroupDB data = new GroupDB();

                    data.setMyFlag(DBHelp.getString(cursor,"myFlag"));
                    data.setGroupAccount(DBHelp.getString(cursor,"groupAccount"));
                    data.setGroupName(DBHelp.getString(cursor,"groupName"));
                    data.setGroupOfAnnouncement(DBHelp.getString(cursor,"groupOfAnnouncement"));
                    data.setGroupMessageNotDisturb(DBHelp.getBoolean(cursor,"groupMessageNotDisturb"));
                    data.setGroupPlacedAtTheTopChat(DBHelp.getBoolean(cursor,"groupPlacedAtTheTopChat"));
                    data.setGroupShowNickName(DBHelp.getBoolean(cursor,"groupShowNickName"));
                    data.setGroupChatBG(DBHelp.getString(cursor,"groupChatBG"));
                    data.setGroupDonotTalk(DBHelp.getBoolean(cursor,"groupDonotTalk"));
                    data.setGroupNoFriending(DBHelp.getBoolean(cursor,"groupNoFriending"));
                    data.setIntoTheGroupAudit(DBHelp.getBoolean(cursor,"intoTheGroupAudit"));
                    data.setGroupBurnAfterReading(DBHelp.getBoolean(cursor,"groupBurnAfterReading"));
                    data.setGroupScreenshotsToInform(DBHelp.getBoolean(cursor,"groupScreenshotsToInform"));
                    data.setPromptCount(DBHelp.getInt(cursor,"promptCount"));
                    data.setSyncTime(DBHelp.getLong(cursor,"syncTime"));

                    mList.add(data);
                }
            }
        });
        return mList;
    }

    /**
     * Returns null when either argument fails Null.isValidString or when no row matches. All
     * matching rows are read but only the first is returned; the query has no ORDER BY, so which
     * duplicate comes first is left to SQLite.
     */
    public GroupDB selectOne(String groupAccount , String myFlag){
        if (!Null.isValidString(groupAccount) || !Null.isValidString(myFlag)){
            return null;
        }
        final List<GroupDB> mList = new ArrayList<>();
        String sql = String.format("select * from  %s  where  %s = '%s'  and  %s = '%s' "
                ,DBHelp.getTableName(GroupDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag));
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {

                while (cursor.moveToNext()){
                    GroupDB data = new GroupDB();

                    data.setMyFlag(DBHelp.getString(cursor,"myFlag"));
                    data.setGroupAccount(DBHelp.getString(cursor,"groupAccount"));
                    data.setGroupName(DBHelp.getString(cursor,"groupName"));
                    data.setGroupOfAnnouncement(DBHelp.getString(cursor,"groupOfAnnouncement"));
                    data.setGroupMessageNotDisturb(DBHelp.getBoolean(cursor,"groupMessageNotDisturb"));
                    data.setGroupPlacedAtTheTopChat(DBHelp.getBoolean(cursor,"groupPlacedAtTheTopChat"));
                    data.setGroupShowNickName(DBHelp.getBoolean(cursor,"groupShowNickName"));
                    data.setGroupChatBG(DBHelp.getString(cursor,"groupChatBG"));
                    data.setGroupDonotTalk(DBHelp.getBoolean(cursor,"groupDonotTalk"));
                    data.setGroupNoFriending(DBHelp.getBoolean(cursor,"groupNoFriending"));
                    data.setIntoTheGroupAudit(DBHelp.getBoolean(cursor,"intoTheGroupAudit"));
                    data.setGroupBurnAfterReading(DBHelp.getBoolean(cursor,"groupBurnAfterReading"));
                    data.setGroupScreenshotsToInform(DBHelp.getBoolean(cursor,"groupScreenshotsToInform"));
                    data.setPromptCount(DBHelp.getInt(cursor,"promptCount"));
                    data.setSyncTime(DBHelp.getLong(cursor,"syncTime"));


                    mList.add(data);
                }
            }
        });

        if (mList.size() == 0) {
            return null;
        }

        return mList.get(0);

    }

    /**
     * Yields the largest syncTime stored for myFlag, or 0 for an invalid myFlag or when no rows
     * match. Rows are sorted by syncTime descending, every value is collected, and element 0 is
     * taken: for stored times 5, 9 and 7 the list becomes [9, 7, 5] and 9 is returned.
     */
    public long getLastSyncTime(String myFlag){
        if (!Null.isValidString(myFlag)){
            return 0;
        }
        final List<Long> mList = new ArrayList<>();
        String sql = String.format("select %s from  %s  where  %s = '%s'  order by %s desc "
                ,"syncTime"
                ,DBHelp.getTableName(GroupDB.class)
                ,"myFlag",escape(myFlag)
                ,"syncTime");
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {

                while (cursor.moveToNext()){
                    mList.add(DBHelp.getLong(cursor,"syncTime"));
                }

            }
        });

        if (mList.size() == 0){
            return 0;
        }

        return mList.get(0);
    }

    /**
     * Removes the rows matching both groupAccount and myFlag; the arguments are not validated, and
     * a missing row simply deletes nothing.
     */
    public void delete(String groupAccount,String myFlag){
        String sql = String.format("delete from %s where %s = '%s' and %s = '%s' "
                ,DBHelp.getTableName(GroupDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag));
        curDB.execSQL(sql);
    }

    /**
     * Rewrites every column except myFlag and groupAccount for the rows matched by data's
     * groupAccount and the myFlag parameter; data.getMyFlag is not consulted. The three text
     * columns take DBHelp.quoteOrNull output with no surrounding quotes in the template, so that
     * output has to be a complete SQL literal. The numeric values sit inside '...' and rely on
     * SQLite converting them for the integer columns.
     */
    public void update(GroupDB data , String myFlag){
        String sql = String.format("update %s  set  %s = %s ,   %s = %s ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = %s ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s'  where  %s = '%s' and  %s = '%s' "
                ,DBHelp.getTableName(GroupDB.class)
                ,"groupName", DBHelp.quoteOrNull(data.getGroupName())
                ,"groupOfAnnouncement", DBHelp.quoteOrNull(data.getGroupOfAnnouncement())
                ,"groupMessageNotDisturb", DBHelp.booleanToInt(data.isGroupMessageNotDisturb())
                ,"groupPlacedAtTheTopChat", DBHelp.booleanToInt(data.isGroupPlacedAtTheTopChat())
                ,"groupShowNickName", DBHelp.booleanToInt(data.isGroupShowNickName())
                ,"groupChatBG", DBHelp.quoteOrNull(data.getGroupChatBG())
                ,"groupDonotTalk", DBHelp.booleanToInt(data.isGroupDonotTalk())
                ,"groupNoFriending", DBHelp.booleanToInt(data.isGroupNoFriending())
                ,"intoTheGroupAudit", DBHelp.booleanToInt(data.isIntoTheGroupAudit())
                ,"groupBurnAfterReading", DBHelp.booleanToInt(data.isGroupBurnAfterReading())
                ,"groupScreenshotsToInform", DBHelp.booleanToInt(data.isGroupScreenshotsToInform())
                ,"promptCount", data.getPromptCount()
                ,"syncTime", data.getSyncTime()
                ,"groupAccount", escape(data.getGroupAccount())
                ,"myFlag", escape(myFlag));
        curDB.execSQL(sql);
    }

    /**
     * True when curDB.selectCount reports at least one row for groupAccount and myFlag. Unlike
     * selectOne, it does not run Null.isValidString on the arguments first.
     */
    public boolean isHave(String groupAccount,String myFlag){
        String sql = String.format("select count(*) from %s  where %s = '%s' and %s = '%s' "
                ,DBHelp.getTableName(GroupDB.class)
                ,"groupAccount",escape(groupAccount)
                ,"myFlag",escape(myFlag));
        return curDB.selectCount(sql) >= 1;

    }

}
