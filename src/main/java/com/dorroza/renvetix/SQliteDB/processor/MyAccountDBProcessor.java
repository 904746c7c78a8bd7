/*
 * Singleton that stores MyAccountDB rows in SQLite through SQDataBase, in the table that
 * DBHelp.getTableName(MyAccountDB.class) names. initData must run before any other method, because
 * every query goes through curDB, which starts null. createTable lists the columns, add inserts
 * one row through an InsertCallback, select and isHave look a row up by account, update rewrites
 * it in place and delete removes it. add does not look for an existing row, so checking isHave
 * first is what keeps one row per account.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账号表帮助类
 * SQLite数据库处理者：主要针对MyAccountDB对象进行数据库的相关操作，每个账号一行，以account区分。
 */
public class MyAccountDBProcessor implements IDBProcessor {

    // 数据库对象
    private SQDataBase curDB = null;

    // 私有化构造器
    private MyAccountDBProcessor(){

    }

    // 获取当前对象
    public static MyAccountDBProcessor getInstance(){
        // Holder idiom: the JVM creates the instance the first time CreateService is touched, so
        // creation is lazy and happens once without explicit locking.
        return MyAccountDBProcessor.CreateService.service;
    }

    private static class CreateService{
        private static MyAccountDBProcessor service = new MyAccountDBProcessor();
    }

    /**
     * 初始化数据库
     * @param dataBase 数据库
     */
    @Override
    public void initData(SQDataBase dataBase) {
        // Only the handle is stored; calling this again sends every later query to the new
        // database.
        curDB = dataBase;
    }

    /**
     * 创建数据表
     * @return 表中所有的字段信息
     */
    @Override
    public List<ColumnData> createTable() {
        // These names must match the ContentValues keys in add and the column names in the SQL of
        // select, update and delete; a column renamed here must be renamed in all of them.
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new ColumnData("account", "text")); //我的账号
        columns.add(new ColumnData("sex", "integer")); //性别
        columns.add(new ColumnData("nickname", "text")); //昵称
        columns.add(new ColumnData("phone", "text")); //手机号
        columns.add(new ColumnData("myDescribe", "text")); //个人描述
        columns.add(new ColumnData("headImage", "text")); //头像路径
        columns.add(new ColumnData("syncTime", "integer")); //同步时间
        return columns;
    }

    /**
     * 添加一行数据
     * headImage is not written: with no stored path MyAccountDB.getHeadImage gives the avatar file
     * of the account, so a derived path is never saved.
     * @param data 我的账号信息
     */
    public void add(final MyAccountDB data) {
        // Each call inserts a new row from the single ContentValues built in oneCallback;
        // listCallback returns null here.
        curDB.insert(MyAccountDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("account", data.getAccount());
                // sex and syncTime use the typed int and long put overloads of ContentValues,
                // matching the integer columns.
                val.put("sex", data.getSex());
                val.put("nickname", data.getNickname());
                val.put("phone", data.getPhone());
                val.put("myDescribe", data.getMyDescribe());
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
     * 根据账号查询我的信息
     * @param account 我的账号
     * @return 我的信息，不存在时为null
     */
    public MyAccountDB select(String account){
        if (account == null)
            return null;
        // The list receives rows from inside the callback, so it is final and declared before the
        // query runs.
        final List<MyAccountDB> mList = new ArrayList<>();
        // account is bound to the ? placeholder rather than concatenated into the SQL, so any
        // characters in it are matched literally.
        String sql = "select * from " + DBHelp.getTableName(MyAccountDB.class) + " where account = ?";
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                while (cursor.moveToNext()){
                    MyAccountDB data = new MyAccountDB();
                    data.setAccount(DBHelp.getString(cursor, "account"));
                    data.setSex(DBHelp.getInt(cursor, "sex"));
                    data.setNickname(DBHelp.getString(cursor, "nickname"));
                    data.setPhone(DBHelp.getString(cursor, "phone"));
                    data.setMyDescribe(DBHelp.getString(cursor, "myDescribe"));
                    // Whatever is read here is kept as is; only a null value lets getHeadImage
                    // fall back to the derived path.
                    data.setHeadImage(DBHelp.getString(cursor, "headImage"));
                    data.setSyncTime(DBHelp.getLong(cursor, "syncTime"));
                    mList.add(data);
                }
            }
        }, account);
        // With no matching row the result is null; if several rows share the account, the first
        // one the cursor returned is used.
        if (mList.isEmpty()){
            return null;
        }
        return mList.get(0);
    }

    /**
     * 判断账号是否存在
     * @param account 我的账号
     * @return 是否存在，账号为null时为false
     */
    public boolean isHave(String account){
        if (account == null)
            return false;
        String sql = "select count(*) from " + DBHelp.getTableName(MyAccountDB.class) + " where account = ?";
        // count(*) returns one row whose value is tested, so duplicate rows (a count of 2 or more)
        // still give true.
        return curDB.selectCount(sql, account) >= 1;
    }

    /**
     * 更新数据，以data的account为条件，account本身不更改
     * @param data 我的账号信息
     */
    public void update(MyAccountDB data){
        // headImage is not in the set list, so update leaves the stored avatar path alone, and
        // when no row matches the account nothing is changed and nothing is inserted.
        String sql = "update " + DBHelp.getTableName(MyAccountDB.class)
                + " set sex = ?, nickname = ?, phone = ?, myDescribe = ?, syncTime = ? where account = ?";
        // Arguments bind in order to the six placeholders; the last one, the account, selects the
        // row.
        curDB.execSQL(sql, data.getSex(), data.getNickname(), data.getPhone(), data.getMyDescribe(),
                data.getSyncTime(), data.getAccount());
    }

    /**
     * 删除账号数据
     * @param account 我的账号，为null时不删除
     */
    public void delete(String account){
        if (account == null)
            return;
        // Removes every row with this account, duplicates included.
        String sql = "delete from " + DBHelp.getTableName(MyAccountDB.class) + " where account = ?";
        curDB.execSQL(sql, account);
    }
}
