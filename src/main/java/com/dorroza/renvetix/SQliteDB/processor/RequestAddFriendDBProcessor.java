/*
 * Singleton that keeps received friend requests in SQLite through SQDataBase and scopes every
 * query by myFlag, so rows of different local accounts never mix. initData must run first, because
 * curDB starts null. getSyncTime gives the newest syncTime stored for an account, and
 * isHaveByAccount tells whether a request from hisAccount already exists, which decides between
 * update and add, since add never checks on its own. selectAll returns an account's requests
 * newest first.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求添加我为好友表帮助类
 * 每条记录以 hisAccount + myFlag 区分。
 */
public class RequestAddFriendDBProcessor implements IDBProcessor {

    private SQDataBase curDB = null;

    private RequestAddFriendDBProcessor() {
    }

    public static RequestAddFriendDBProcessor getInstance() {
        // Holder idiom: the instance is created lazily, and once, when CreateService is first
        // touched.
        return CreateService.service;
    }

    @Override
    public void initData(SQDataBase sqDataBase) {
        // Only the handle is stored; every later query uses whatever database was passed last.
        curDB = sqDataBase;
    }

    @Override
    public List<ColumnData> createTable() {
        // These names must match the ContentValues keys in add and the column names in the SQL of
        // the other methods.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("myFlag", "text")); //归属于我
        table.add(new ColumnData("hisAccount", "text")); //对方的账号
        table.add(new ColumnData("describe", "text")); //描述
        table.add(new ColumnData("nickname", "text")); //对方的昵称
        table.add(new ColumnData("resultType", "integer")); //处理结果
        table.add(new ColumnData("syncTime", "integer")); //同步的时间
        return table;
    }

    public void add(final RequestAddFriendDB data) {
        // Every call inserts a new row, even when a row for the same hisAccount and myFlag already
        // exists.
        curDB.insert(RequestAddFriendDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("myFlag", data.getMyFlag());
                val.put("hisAccount", data.getHisAccount());
                val.put("describe", data.getDescribe());
                val.put("nickname", data.getNickname());
                val.put("resultType", data.getResultType());
                val.put("syncTime", data.getSyncTime());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });
    }

    /**
     * 查询我的所有请求记录，最新的在前
     * @return 记录列表，没有时为空列表
     */
    public List<RequestAddFriendDB> selectAll(String myFlag) {
        final List<RequestAddFriendDB> mList = new ArrayList<>();
        // A null myFlag returns the empty list without a query, so callers never receive null.
        if (myFlag == null) {
            return mList;
        }
        // Rows are ordered by syncTime, newest first, and ties are broken by id, descending.
        String sql = "select * from " + DBHelp.getTableName(RequestAddFriendDB.class)
                + " where myFlag = ? order by syncTime desc, id desc";
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()) {
                    RequestAddFriendDB data = new RequestAddFriendDB();
                    data.setMyFlag(DBHelp.getString(cursor, "myFlag"));
                    data.setHisAccount(DBHelp.getString(cursor, "hisAccount"));
                    data.setDescribe(DBHelp.getString(cursor, "describe"));
                    data.setNickname(DBHelp.getString(cursor, "nickname"));
                    data.setResultType(DBHelp.getInt(cursor, "resultType"));
                    data.setSyncTime(DBHelp.getLong(cursor, "syncTime"));
                    mList.add(data);
                }
            }
        }, myFlag);
        // Rows are appended in cursor order, so the list keeps the order of the query.
        return mList;
    }

    public boolean isHaveByAccount(String hisAccount, String myFlag) {
        // A null for either key gives false without a query.
        if (hisAccount == null || myFlag == null) {
            return false;
        }
        String sql = "select count(*) from " + DBHelp.getTableName(RequestAddFriendDB.class)
                + " where hisAccount = ? and myFlag = ?";
        // One or more matching rows gives true, so duplicates still count as present.
        return curDB.selectCount(sql, hisAccount, myFlag) >= 1;
    }

    /**
     * hisAccount of data and myFlag select the row; nickname, describe, resultType and syncTime
     * are overwritten.
     */
    public void update(RequestAddFriendDB data, String myFlag) {
        // myFlag comes from the argument, not from data, so data's own myFlag is not used; if no
        // row matches, nothing is created.
        String sql = "update " + DBHelp.getTableName(RequestAddFriendDB.class)
                + " set nickname = ?, describe = ?, resultType = ?, syncTime = ? where hisAccount = ? and myFlag = ?";
        // The placeholders bind in order: four new values first, then hisAccount and myFlag as the
        // keys.
        curDB.execSQL(sql, data.getNickname(), data.getDescribe(), data.getResultType(), data.getSyncTime(),
                data.getHisAccount(), myFlag);
    }

    public void delete(String hisAccount, String myFlag) {
        String sql = "delete from " + DBHelp.getTableName(RequestAddFriendDB.class)
                + " where hisAccount = ? and myFlag = ?";
        // Removes every row that matches both keys, duplicates included.
        curDB.execSQL(sql, hisAccount, myFlag);
    }

    /**
     * 查询最新的同步时间
     * @return 最大的syncTime，没有记录时为0
     */
    public long getSyncTime(String myFlag) {
        // The one-element array lets the callback write a value this method can return; its
        // default 0 is the result when no row matches.
        final long[] rtn = new long[1];
        if (myFlag == null) {
            return 0;
        }
        // Sorting by syncTime descending with limit 1 picks the maximum; for example, rows with
        // 100, 300 and 200 give 300.
        String sql = "select syncTime from " + DBHelp.getTableName(RequestAddFriendDB.class)
                + " where myFlag = ? order by syncTime desc limit 1";
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                // limit 1 means at most one row arrives, so the loop body runs once or not at all.
                while (cursor.moveToNext()) {
                    rtn[0] = DBHelp.getLong(cursor, "syncTime");
                }
            }
        }, myFlag);
        return rtn[0];
    }

    /**
     * Holds the single instance that getInstance returns; it is built the first time this class is
     * loaded.
     */
    private static class CreateService {
        private static RequestAddFriendDBProcessor service = new RequestAddFriendDBProcessor();
    }
}
