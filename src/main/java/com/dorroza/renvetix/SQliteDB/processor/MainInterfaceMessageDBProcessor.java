/*
 * Holds the entries of the main message list. Each entry has a chat type, an account, the latest
 * message, its time, an unread count and a popuplevel. After initData, entries are inserted one at
 * a time or in bulk, or read all at once sorted by popuplevel and then time. The (chattype,
 * account) pair is the key for lookups, updates, checks and deletes. selectCurrentMaxPopUpLevel
 * reports the highest stored popuplevel. Lookups, updates and deletes are SQL text with escaped
 * text values; inserts go through ContentValues.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.MainInterfaceMessageDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

public class MainInterfaceMessageDBProcessor implements IDBProcessor {
    /**
     * Null until initData, and every method reads it.
     */
    private SQDataBase curDB = null;

    private MainInterfaceMessageDBProcessor() {
    }

    public static MainInterfaceMessageDBProcessor getInstance() {
        return CreateService.service;
    }

    @Override
    public void initData(SQDataBase sqDataBase) {
        curDB = sqDataBase;
    }

    @Override
    public List<ColumnData> createTable() {
        // chattype and account together identify an entry in every lookup, update and delete here.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("detailmessagetype", "integer"));
        table.add(new ColumnData("chattype", "integer"));
        table.add(new ColumnData("account", "text"));
        table.add(new ColumnData("message", "text"));
        table.add(new ColumnData("ctime", "integer"));
        table.add(new ColumnData("newmsgcount", "integer"));
        table.add(new ColumnData("popuplevel", "integer"));
        return table;
    }


    /**
     * One ContentValues per element, in list order; oneCallback returns null because rows come
     * from listCallback.
     */
    public void addList(final List<MainInterfaceMessageDB> dataList) {
        curDB.insert(MainInterfaceMessageDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                return null;
            }

            @Override
            public List<ContentValues> listCallback() {
                final int len = dataList.size();
                List<ContentValues> rtnList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    ContentValues val = new ContentValues();
                    MainInterfaceMessageDB data = dataList.get(i);
                    val.put("detailmessagetype", data.getDetailMessageType());
                    val.put("chattype", data.getChatType());
                    val.put("account", data.getAccount());
                    val.put("message", data.getMessage());
                    val.put("ctime", data.getTime());
                    val.put("newmsgcount", data.getNewMessageCount());
                    val.put("popuplevel", data.getPopUpLevel());
                    rtnList.add(val);
                }
                return rtnList;
            }
        });
    }


    /**
     * Same column mapping as addList, for a single entry.
     */
    public void addOne(final MainInterfaceMessageDB data) {
        curDB.insert(MainInterfaceMessageDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("detailmessagetype", data.getDetailMessageType());
                val.put("chattype", data.getChatType());
                val.put("account", data.getAccount());
                val.put("message", data.getMessage());
                val.put("ctime", data.getTime());
                val.put("newmsgcount", data.getNewMessageCount());
                val.put("popuplevel", data.getPopUpLevel());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });
    }

    public List<MainInterfaceMessageDB> selectAll() {
        final List<MainInterfaceMessageDB> rtnList = new ArrayList<>();
        // Highest popuplevel first, then newest ctime within the same level. Example: (level 1,
        // time 5), (level 0, time 9) and (level 1, time 8) come back as time 8, time 5, time 9.
        final String sql = String.format("select * from  %s  order by %s desc , %s desc", DBHelp.getTableName(MainInterfaceMessageDB.class), "popuplevel", "ctime");

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                MainInterfaceMessageDB data;
                while (cursor.moveToNext()) {
                    data = new MainInterfaceMessageDB();
                    data.setDetailMessageType(DBHelp.getInt(cursor, "detailmessagetype"));
                    data.setChatType(DBHelp.getInt(cursor, "chattype"));
                    data.setAccount(DBHelp.getString(cursor, "account"));
                    data.setMessage(DBHelp.getString(cursor, "message"));
                    data.setNewMessageCount(DBHelp.getInt(cursor, "newmsgcount"));
                    data.setTime(DBHelp.getLong(cursor, "ctime"));
                    data.setPopUpLevel(DBHelp.getInt(cursor, "popuplevel"));
                    rtnList.add(data);
                }
            }
        });
        return rtnList;
    }


    /**
     * 获取一个
     */
    public MainInterfaceMessageDB selectOne(String chatType, String account) {
        // Collects every match but returns only the first; the query has no order by, so the order
        // among matches is whatever SQLite yields.
        final List<MainInterfaceMessageDB> rtnList = new ArrayList<>();
        final String sql = String.format("select * from  %s  where %s = '%s' and %s = '%s' ", DBHelp.getTableName(MainInterfaceMessageDB.class),
                "chattype", escape(chatType), "account", escape(account));

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                MainInterfaceMessageDB data;
                while (cursor.moveToNext()) {
                    data = new MainInterfaceMessageDB();
                    data.setDetailMessageType(DBHelp.getInt(cursor, "detailmessagetype"));
                    data.setChatType(DBHelp.getInt(cursor, "chattype"));
                    data.setAccount(DBHelp.getString(cursor, "account"));
                    data.setMessage(DBHelp.getString(cursor, "message"));
                    data.setNewMessageCount(DBHelp.getInt(cursor, "newmsgcount"));
                    data.setTime(DBHelp.getLong(cursor, "ctime"));
                    data.setPopUpLevel(DBHelp.getInt(cursor, "popuplevel"));
                    rtnList.add(data);
                }
            }
        });
        // No match returns null, so the caller has to check the result before using it.
        if (rtnList.size() == 0) {
            return null;
        }
        return rtnList.get(0);
    }

    public void delete(MainInterfaceMessageDB oneData) {
        // Removes every entry with this chat type and account.
        final String sql = String.format("delete from  %s  where  %s  = '%s' and  %s = '%s' ", DBHelp.getTableName(MainInterfaceMessageDB.class),
                "chattype", oneData.getChatType(), "account", escape(oneData.getAccount()));

        curDB.execSQL(sql);
    }

    //删除所有account为null的数据
    public void deleteByAccountIsNull() {
        // Rows whose account is SQL NULL never match the quoted account comparisons in delete,
        // isHave and update, so this is the method that removes them.
        final String sql = String.format("delete from  %s  where  %s  is null ", DBHelp.getTableName(MainInterfaceMessageDB.class),
                "account");

        curDB.execSQL(sql);
    }


    public boolean isHave(MainInterfaceMessageDB oneData) {
        final String sql = String.format("select  count(*)  from  %s  where  %s  = '%s' and  %s = '%s' ", DBHelp.getTableName(MainInterfaceMessageDB.class),
                "chattype", oneData.getChatType(), "account", escape(oneData.getAccount()));
        // True when at least one entry has this chat type and account.
        return curDB.selectCount(sql) >= 1;
    }

    public int selectCurrentMaxPopUpLevel() {
        // Stays 0 on an empty table, because the callback then never writes it.
        final int[] rtn = new int[1];
        // Sorts popuplevel descending and keeps one row, so the result is the highest level.
        // Example: levels 2, 5 and 3 give 5.
        final String sql = String.format("select  %s  from  %s  order by %s desc limit 1", "popuplevel", DBHelp.getTableName(MainInterfaceMessageDB.class), "popuplevel");

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()) {
                    rtn[0] = DBHelp.getInt(cursor, "popuplevel");
                }
            }
        });
        return rtn[0];
    }

    //入参为查询条件+更新数据
    public void update(MainInterfaceMessageDB data) {
        // Rewrites the five other columns of the entry found by chattype and account. Numbers go
        // in quoted, and the integer columns store them as numbers. If no row matches, nothing is
        // written.
        final String sql = String.format("update  %s  set  %s  = '%s', %s  = '%s', %s  = '%s', %s  = '%s', %s  = '%s'  where %s  = '%s' and  %s = '%s'", DBHelp.getTableName(MainInterfaceMessageDB.class),
                "ctime", data.getTime(), "message", escape(data.getMessage()), "newmsgcount", data.getNewMessageCount(),
                "popuplevel", data.getPopUpLevel(), "detailmessagetype", data.getDetailMessageType(),
                "chattype", data.getChatType(), "account", escape(data.getAccount()));

        curDB.execSQL(sql);

    }

    private static String escape(Object value) {
        // Doubles single quotes for quoted SQL literals; null becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    private static class CreateService {
        /**
         * Created once, the first time getInstance touches CreateService.
         */
        private static MainInterfaceMessageDBProcessor service = new MainInterfaceMessageDBProcessor();
    }
}
