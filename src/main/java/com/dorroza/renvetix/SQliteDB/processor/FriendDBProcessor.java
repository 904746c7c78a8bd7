/*
 * Stores each owner's friend list in one SQLite table and reads it back, with every row keyed by
 * the pair account plus myFlag. A single shared instance holds the SQDataBase given to initData,
 * and every method goes through it, so initData must run before any other call. Inserts build
 * ContentValues inside an InsertCallback. Reads, updates, deletes and counts format SQL strings,
 * passing every text value through escapeSql before it goes between quotes. Each read's
 * SelectCallback turns cursor rows into FriendDB objects or strings in a local list that the
 * method then returns.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

public class FriendDBProcessor implements IDBProcessor {

    /**
     * Stays null until initData runs, so any query, insert or delete made before that throws
     * NullPointerException at the curDB call.
     */
    private SQDataBase curDB = null;

    /**
     * Private, so the only instance is the one CreateService builds.
     */
    private FriendDBProcessor (){

    }

    /**
     * The holder class is loaded on the first call, and JVM class initialisation creates the
     * single instance exactly once, even when threads race.
     */
    public static FriendDBProcessor getInstance(){
        return FriendDBProcessor.CreateService.service;
    }

    /**
     * The instance is shared, so this switches the database for every caller at once.
     */
    public void initData(SQDataBase db){
        this.curDB = db;
    }

    //转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value){
        // A null value passes through, and String.format then writes the text null between the
        // quotes, so the query matches only rows holding that literal text.
        if( value == null ){
            return null;
        }
        // Doubling each quote keeps the value one SQL literal: O'Neil becomes O''Neil, which
        // SQLite reads back as O'Neil.
        return value.replace("'", "''");
    }

    //创表
    public List<ColumnData> createTable(){

        // These ten names must match the keys used in add and update and the names the cursor
        // reads use. The two flag columns are declared text but receive the ints from
        // DBHelp.booleanToInt.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("myFlag","text")); //自己的标识
        table.add(new ColumnData("account","text"));//账号
        table.add(new ColumnData("sex","integer")); //性别
        table.add(new ColumnData("nickname","text"));//昵称
        table.add(new ColumnData("myremark","text")); //自己设置的备注
        table.add(new ColumnData("pinyinflag","text")); //用于查询的首字母
        table.add(new ColumnData("messagenotdisturb","text")); //消息免打扰
        table.add(new ColumnData("placedatthetopchat","text")); //聊天置顶
        table.add(new ColumnData("chatbg","text")); //聊天背景
        table.add(new ColumnData("syncTime","integer")); //同步时间
        return table;
    }

    public void add(final FriendDB data){

        // Only oneCallback supplies values on this single-row path, and listCallback returns null;
        // add(List) does the reverse.
        curDB.insert(FriendDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("myFlag",data.getMyFlag());
                val.put("account",data.getAccount());
                val.put("sex",data.getSex());
                val.put("nickname",data.getNickname());
                val.put("myremark",data.getMyRemark());
                val.put("pinyinflag",data.getPinYinFlag());

                //不支持boolean，转为int处理
                val.put("messagenotdisturb", DBHelp.booleanToInt(data.isMessageNotDisturb()));
                val.put("placedatthetopchat",DBHelp.booleanToInt(data.isPlacedAtTheTopChat()));
                val.put("chatbg",data.getChatBG());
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
     * Builds one ContentValues per FriendDB, in list order, with the same keys as the single-row
     * add; an empty list yields an empty addList.
     */
    public void add(final List<FriendDB> list){

        final List<ContentValues> addList = new ArrayList<>();
        curDB.insert(FriendDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                return null;
            }

            @Override
            public List<ContentValues> listCallback() {
                int len = list.size();
                for(int i = 0; i < len;i++){
                    FriendDB data = list.get(i);

                    ContentValues val = new ContentValues();
                    val.put("myFlag",data.getMyFlag());
                    val.put("account",data.getAccount());
                    val.put("sex",data.getSex());
                    val.put("nickname",data.getNickname());
                    val.put("myremark",data.getMyRemark());
                    val.put("pinyinflag",data.getPinYinFlag());

                    //不支持boolean，转为int处理
                    val.put("messagenotdisturb", DBHelp.booleanToInt(data.isMessageNotDisturb()));
                    val.put("placedatthetopchat",DBHelp.booleanToInt(data.isPlacedAtTheTopChat()));

                    val.put("chatbg",data.getChatBG());
                    val.put("syncTime",data.getSyncTime());

                    // addList is captured from the enclosing method, which is why it is declared
                    // final.
                    addList.add(val);
                }
                return addList;
            }
        });
    }

    public List<FriendDB> selectAll(String myFlag)  {

        final List<FriendDB> mList = new ArrayList<>();
        // For myFlag u1 this gives select * from <table> where myFlag = 'u1' order by pinyinflag,
        // so friends come grouped by their first letter.
        String sql = String.format("select * from  %s  where %s  =  '%s'  order by %s ", DBHelp.getTableName(FriendDB.class)
                ,"myFlag",escapeSql(myFlag), "pinyinflag" );
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor)  {

                // Each row becomes a new FriendDB. The boolean columns are read back through
                // DBHelp.getBoolean, which mirrors the int written by booleanToInt.
                while ( cursor.moveToNext() ) {
                    FriendDB data = new FriendDB();
                    data.setMyFlag( DBHelp.getString( cursor,"myFlag") );
                    data.setAccount( DBHelp.getString( cursor,"account" ) );
                    data.setSex(  DBHelp.getInt(cursor,"sex" ) );
                    data.setNickname( DBHelp.getString( cursor,"nickname" ) );
                    data.setMyRemark( DBHelp.getString( cursor,"myremark" ) );
                    data.setPinYinFlag( DBHelp.getString( cursor,"pinyinflag" ) );

                    data.setMessageNotDisturb( DBHelp.getBoolean( cursor,"messagenotdisturb" ) );
                    data.setPlacedAtTheTopChat( DBHelp.getBoolean( cursor,"placedatthetopchat" ) );

                    data.setChatBG( DBHelp.getString( cursor,"chatbg" ) );
                    data.setSyncTime( DBHelp.getLong( cursor,"syncTime" ) );
                    mList.add(data);
                }
            }
        });
        return mList;
    }

    public FriendDB select(String account,String myFlag){
        // A null account returns null without a query; a null myFlag is not checked and still
        // queries.
        if(  account == null ){
            return null;
        }
        final List<FriendDB> mList = new ArrayList<>();
        String sql = String.format("select  *  from  %s  where  %s  =  '%s'  and   %s  =  '%s'  ", DBHelp.getTableName(FriendDB.class),
                "account",escapeSql(account), "myFlag",escapeSql(myFlag) );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor)  {

                while ( cursor.moveToNext() ){
                    FriendDB data = new FriendDB();
                    data.setMyFlag( DBHelp.getString( cursor,"myFlag") );
                    data.setAccount( DBHelp.getString( cursor,"account" ) );
                    data.setSex(  DBHelp.getInt(cursor,"sex" ) );
                    data.setNickname( DBHelp.getString( cursor,"nickname" ) );
                    data.setMyRemark( DBHelp.getString( cursor,"myremark" ) );
                    data.setPinYinFlag( DBHelp.getString( cursor,"pinyinflag" ) );

                    data.setMessageNotDisturb( DBHelp.getBoolean( cursor,"messagenotdisturb" ) );
                    data.setPlacedAtTheTopChat( DBHelp.getBoolean( cursor,"placedatthetopchat" ) );

                    data.setChatBG( DBHelp.getString( cursor,"chatbg" ) );
                    data.setSyncTime( DBHelp.getLong( cursor,"syncTime" ) );
                    mList.add(data);
                }

             }
        });

        // No match gives null. If several rows share the pair, the first row the cursor yields is
        // returned, and the query has no order by.
        if( mList.size() == 0 ){
            return null;
        }
        return  mList.get(0);
    }

    //通过标记查询
    public List<FriendDB> selectAllByFlag(String pinYinFlag,String myFlag) {
        final List<FriendDB> mList = new ArrayList<>();
        // Friends of one owner under one initial letter, sorted by the owner's remark; for example
        // letter A returns every A row ordered by myremark.
        String sql = String.format("select * from  %s  where %s = '%s' and %s = '%s'  order by %s ", DBHelp.getTableName(FriendDB.class),
                "pinyinflag",escapeSql(pinYinFlag),"myFlag",escapeSql(myFlag), "myremark" );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor)  {
                while (cursor.moveToNext()) {
                    FriendDB data = new FriendDB();
                    data.setMyFlag( DBHelp.getString( cursor,"myFlag"));
                    data.setAccount( DBHelp.getString( cursor,"account" ) );
                    data.setSex(  DBHelp.getInt(cursor,"sex" ) );
                    data.setNickname( DBHelp.getString( cursor,"nickname" ) );
                    data.setMyRemark( DBHelp.getString( cursor,"myremark" ) );
                    data.setPinYinFlag( DBHelp.getString( cursor,"pinyinflag" ) );

                    data.setMessageNotDisturb( DBHelp.getBoolean( cursor,"messagenotdisturb" ) );
                    data.setPlacedAtTheTopChat( DBHelp.getBoolean( cursor,"placedatthetopchat" ) );

                    data.setChatBG( DBHelp.getString( cursor,"chatbg" ) );
                    data.setSyncTime( DBHelp.getLong( cursor,"syncTime" ) );
                    mList.add(data);
                }
              }
        });
        return mList;
    }

    public void delete(FriendDB data,String myFlag)  {
        // Only the account of data is used, so data must be non-null; the owner comes from the
        // myFlag parameter.
        String sql = String.format("delete from %s where %s = '%s' and  %s = '%s'  ",
                DBHelp.getTableName(FriendDB.class),
                "account",escapeSql(data.getAccount()) ,"myFlag",escapeSql(myFlag));
        curDB.execSQL(sql);
    }

    public void delete(String account,String myFlag){
        // Removes every row for this account and owner, including duplicates.
        String sql = String.format("delete  from  %s  where  %s  = '%s' and  %s = '%s' ",
                DBHelp.getTableName(FriendDB.class),
                "account",escapeSql(account),"myFlag",escapeSql(myFlag));
        curDB.execSQL(sql);
    }


    //删除所有
    public void deleteAllDataByMyFlag(String myFlag){
        // Removes every friend row of the owner; rows of other myFlag values stay.
        String sql = String.format("delete from  %s  where  %s  =  '%s' ",
                DBHelp.getTableName(FriendDB.class),
                "myFlag",escapeSql(myFlag) );
        curDB.execSQL(sql);
    }

    //判断是否存在
    public boolean isHave(FriendDB data,String myFlag){
        String sql = String.format("select count(*) from %s where %s = '%s'  and  %s = '%s'  ", DBHelp.getTableName(FriendDB.class),
                "account",escapeSql(data.getAccount()), "myFlag",escapeSql(myFlag));
        // Uses >= 1, so a pair stored twice still counts as present.
        return curDB.selectCount(sql) >= 1;
    }

    public boolean isHave(String account,String myFlag){
        String sql = String.format("select count(*) from %s where  %s = '%s'  and  %s = '%s' ", DBHelp.getTableName(FriendDB.class),
                "account",escapeSql(account), "myFlag",escapeSql(myFlag) );
        // Same count check as the FriendDB overload, taking the account directly.
        return curDB.selectCount(sql) >= 1;
    }

    //更新数据
    public void update(FriendDB data,String myFlag){

        // account and myFlag only select the row and are never changed; myFlag is the parameter,
        // not the value in data. A null nickname, remark, pinyin flag or background is stored as
        // SQL NULL, as add does. sex and syncTime are quoted, and SQLite's
        // integer affinity turns them back into numbers.
        String sql = String.format("update %s  set  %s = %s ,%s = '%s' , %s = %s," +
                        " %s = %s ,%s = '%s' , %s = '%s', %s = %s, %s = '%s'" +
                        " where %s = '%s'  and %s = '%s' ",
                DBHelp.getTableName(FriendDB.class),
                "nickname",DBHelp.quoteOrNull(data.getNickname()) ,
                "sex",data.getSex(),
                "myremark",DBHelp.quoteOrNull(data.getMyRemark()) ,
                "pinyinflag",DBHelp.quoteOrNull(data.getPinYinFlag()),
                "messagenotdisturb",DBHelp.booleanToInt( data.isMessageNotDisturb() ),
                "placedatthetopchat",DBHelp.booleanToInt( data.isPlacedAtTheTopChat() ),
                "chatbg",DBHelp.quoteOrNull(data.getChatBG()),
                "syncTime",data.getSyncTime(),

                "account",escapeSql(data.getAccount()), "myFlag",escapeSql(myFlag) );

        // If no row has this account and owner, nothing changes; update never inserts a missing
        // row.
        curDB.execSQL(sql);
    }


    //查询关注的人有哪些首字母
    public List<String> selectAllFlag(String myFlag)  {
        final List<String> mList = new ArrayList<>();
        // group by returns each distinct pinyinflag once, sorted: rows A, C, A give A, C.
        String sql = String.format("select %s from  %s  where %s = '%s'  group by %s order by %s ",
                "pinyinflag",DBHelp.getTableName(FriendDB.class) ,
                "myFlag",escapeSql(myFlag) ,"pinyinflag", "pinyinflag" );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {

                while (cursor.moveToNext()) {
                    mList.add( DBHelp.getString(cursor,"pinyinflag"));
                }
            }
        });
        return mList;
    }

    //查询所有的账号
    public List<String> selectAllAccount(String myFlag){
        final List<String> mList = new ArrayList<>();
        // No order by, so the accounts come in whatever order SQLite returns them.
        String sql = String.format("select %s from  %s  where %s = '%s' ",
               "account",DBHelp.getTableName(FriendDB.class),
                "myFlag",escapeSql(myFlag) );
        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor)   {

                while (cursor.moveToNext()) {
                    mList.add( DBHelp.getString( cursor,"account"));
                }
               }
        });
        return mList;
    }

    //查询最新增加 syncTime的数据
    public long getSyncTime(String myFlag) {
        final List<Long> mList = new ArrayList<>();
        // Descending order puts the largest syncTime first: rows 100 and 250 give 250. Every row
        // is still read, though only the first is used.
        String sql = String.format( "select  %s  from   %s  where  %s = '%s'  order  by  %s  desc",
                "syncTime",DBHelp.getTableName(FriendDB.class),
                "myFlag",escapeSql(myFlag),"syncTime");

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor)   {
              while (cursor.moveToNext()){
                  mList.add( DBHelp.getLong( cursor,"syncTime" ));
              }
            }
        });

        // An owner with no friend rows gets 0.
        if( mList.isEmpty() ){
            return 0;
        }else{
            return mList.get(0);
        }
    }

    /**
     * Holder class whose static field is initialised when getInstance first touches it.
     */
    private static class CreateService {
        private static FriendDBProcessor service = new FriendDBProcessor();
    }
}
