/*
 * Stores requests to join a group in one SQLite table. Each row is tagged with myFlag so rows of
 * different users stay apart. The shared instance from getInstance needs initData before any other
 * call, because every query goes through curDB. add writes through ContentValues, and the other
 * methods build SQL text with String.format, passing each text value through escape. Reads turn
 * each cursor row back into a GroupRequestIntoDB bean.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestIntoResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户请求加入群
 */

public class GroupRequestIntoDBProcessor implements IDBProcessor {
    /**
     * Null until initData runs, so any query made before that throws NullPointerException.
     */
    private SQDataBase curDB = null;

    private GroupRequestIntoDBProcessor() {
    }

    /**
     * The instance is created once, when the JVM first loads CreateService on the first call here.
     */
    public static GroupRequestIntoDBProcessor getInstance() {
        return CreateService.service;
    }

    @Override
    public void initData(SQDataBase sqDataBase) {
        curDB = sqDataBase;
    }

    @Override
    public List<ColumnData> createTable() {
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("myFlag", "text"));//用户的Flag，目的是为了区分用户
        table.add(new ColumnData("account", "text"));
        table.add(new ColumnData("name", "text"));
        table.add(new ColumnData("message", "text"));
        table.add(new ColumnData("ctype", "integer"));
        table.add(new ColumnData("groupaccount", "text"));
        table.add(new ColumnData("syncTime", "integer"));
        return table;
    }

    /**
     * Maps one bean to one row; listCallback returns null because only a single row is supplied.
     */
    public void add(final GroupRequestIntoDB data) {
        curDB.insert(GroupRequestIntoDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("myFlag", data.getMyFlag());
                val.put("account", data.getAccount());
                val.put("name", data.getName());
                val.put("message", data.getMessage());
                val.put("ctype", data.getType());
                val.put("groupaccount", data.getGroupAccount());
                val.put("syncTime", data.getSyncTime());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });

    }


    public List<GroupRequestIntoDB> selectAll(String groupAccount, String myFlag) {
        final List<GroupRequestIntoDB> mList = new ArrayList<>();
        // Sorts by ctype ascending, then by id descending within each ctype; id is not among the
        // columns createTable lists. Example: rows (ctype 1, id 4), (ctype 0, id 2) and (ctype 0,
        // id 7) come back as id 7, id 2, id 4.
        final String sql = String.format("select * from  %s where %s = '%s' and %s = '%s'  order by %s asc,  id desc", DBHelp.getTableName(GroupRequestIntoDB.class),
                "groupaccount", escape(groupAccount), "myFlag", escape(myFlag), "ctype"
        );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()) {
                    GroupRequestIntoDB data = new GroupRequestIntoDB();
                    data.setMyFlag(DBHelp.getString(cursor, "myFlag"));
                    data.setAccount(DBHelp.getString(cursor, "account"));
                    data.setName(DBHelp.getString(cursor, "name"));
                    data.setGroupAccount(DBHelp.getString(cursor, "groupaccount"));
                    data.setMessage(DBHelp.getString(cursor, "message"));
                    data.setType(DBHelp.getInt(cursor, "ctype"));
                    data.setSyncTime(DBHelp.getLong(cursor, "syncTime"));
                    mList.add(data);
                }
            }
        });
        return mList;
    }

    public int selectAllCount(String groupAccount, String myFlag) {
        // A one-element array lets the anonymous callback set the returned value; it stays 0 if
        // the cursor yields no row.
        final int[] rtn = new int[1];
        // Counts only rows whose ctype equals the string form of
        // GroupRequestIntoResultType.GRIRT_Request.
        final String sql = String.format("select count(*) from  %s where %s = '%s' and %s = '%s'  and %s = '%s'", DBHelp.getTableName(GroupRequestIntoDB.class),
                "groupaccount", escape(groupAccount), "myFlag", escape(myFlag), "ctype", GroupRequestIntoResultType.GRIRT_Request
        );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()) {
                    rtn[0] = cursor.getInt(0);
                }
            }
        });
        return rtn[0];
    }

    /**
     * Removes every row matching this group, requester account and user flag, including any
     * duplicates.
     */
    public void delete(String groupAccount, String hisAccount, String myFlag) {
        final String sql = String.format("delete from %s where %s = '%s' and  %s = '%s'  and  %s = '%s'  ", DBHelp.getTableName(GroupRequestIntoDB.class),
                "groupaccount", escape(groupAccount), "account", escape(hisAccount), "myFlag", escape(myFlag)
        );

        curDB.execSQL(sql);
    }

    /**
     * Clears the rows of this group and user whose ctype equals GRIRT_Add and leaves rows in other
     * states.
     */
    public void deleteAllHaveDone(String groupAccount, String myFlag) {
        final String sql = String.format("delete from %s where %s = '%s' and  %s = '%s' and  %s = '%s' ", DBHelp.getTableName(GroupRequestIntoDB.class),
                "groupaccount", escape(groupAccount), "myFlag", escape(myFlag), "ctype", GroupRequestIntoResultType.GRIRT_Add
        );

        curDB.execSQL(sql);
    }

    public void update(GroupRequestIntoDB data, String myFlag) {
        // Finds the row by group, account and the myFlag argument, not by data.getMyFlag(). ctype
        // and syncTime are written as quoted text, which SQLite type affinity stores as numbers in
        // the integer columns. If no row matches, nothing is written.
        final String sql = String.format("update %s  set  %s = '%s' ,   %s = '%s' ,   %s = '%s' ,   %s = '%s'  where %s = '%s' and %s = '%s' and %s = '%s'  ", DBHelp.getTableName(GroupRequestIntoDB.class),
                "name", escape(data.getName()), "message", escape(data.getMessage()), "ctype", data.getType(), "syncTime", data.getSyncTime(), "groupaccount", escape(data.getGroupAccount()),"myFlag", escape(myFlag), "account", escape(data.getAccount()));

        curDB.execSQL(sql);
    }

    public boolean isHave(String groupAccount, String hisAccount, String myFlag) {
        final String sql = String.format("select count(*) from %s where %s = '%s' and %s = '%s' and %s = '%s' ", DBHelp.getTableName(GroupRequestIntoDB.class),
                "groupaccount", escape(groupAccount), "myFlag", escape(myFlag), "account", escape(hisAccount));
        // True when at least one row matches the group, the user flag and the requester account.
        return curDB.selectCount(sql) >= 1;
    }

    private static String escape(Object value) {
        // Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal;
        // String.valueOf turns null into the text null, not SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    private static class CreateService {
        private static GroupRequestIntoDBProcessor service = new GroupRequestIntoDBProcessor();
    }
}
