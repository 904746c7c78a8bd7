/*
 * Wraps one SQLiteOpenHelper for a named, versioned database and runs raw statements and batched
 * inserts through it. openDB has to run before any other call, because it builds the helper that
 * every method uses. On first open the helper creates thirteen tables, one per bean class, each
 * with columns from its processor. Any version upgrade drops all thirteen and builds them again
 * empty. insert, select and selectCount close the database when they finish normally, and the
 * helper reopens it on the next call, while execSQL leaves it open.
 */
package com.dorroza.renvetix.SQliteDB.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorroza.renvetix.SQliteDB.bean.AssistDataDB;
import com.dorroza.renvetix.SQliteDB.bean.AssistSyncTimeDB;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupChatDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestMergeGroupDB;
import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.bean.MainInterfaceMessageDB;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;
import com.dorroza.renvetix.SQliteDB.processor.AssistDataDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.AssistSyncTimeDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestMergeGroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MainInterfaceMessageDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.tools.AndroidLog;

import java.util.List;

public class SQDataBase {

    private Context context = null;

    private String dbName = "";

    private int version = 1;

    private SQDBHelper sqdbHelper = null;

    public SQDataBase(Context context,String dbName,int version){
        this.context = context;
        this.dbName = dbName;
        this.version = version;

    }

    /**
     * Calling this again replaces the helper. getReadableDatabase opens the file now, so onCreate
     * or onUpgrade runs here rather than on the first query.
     */
    public void openDB(){
        sqdbHelper = new SQDBHelper(context,dbName,version);
        sqdbHelper.getReadableDatabase();
    }

    /**
     * The bean classes listed here and in dropAllTable must match. Otherwise an upgrade leaves an
     * old table behind, or a plain "create table" throws on a table that still exists.
     */
    private void createAllTable(SQLiteDatabase db){
        db.execSQL(DBHelp.createTable(MyAccountDB.class, MyAccountDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(FriendDB.class, FriendDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(FriendChatDB.class, FriendChatDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(GroupDB.class, GroupDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(GroupChatDB.class, GroupChatDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(GroupMemberDB.class, GroupMemberDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(AssistDataDB.class, AssistDataDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(AssistSyncTimeDB.class, AssistSyncTimeDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(ImageFaceDB.class, ImageFaceDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(MainInterfaceMessageDB.class, MainInterfaceMessageDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(RequestAddFriendDB.class, RequestAddFriendDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(GroupRequestIntoDB.class, GroupRequestIntoDBProcessor.getInstance().createTable()));
        db.execSQL(DBHelp.createTable(GroupRequestMergeGroupDB.class, GroupRequestMergeGroupDBProcessor.getInstance().createTable()));
    }

    private void dropAllTable(SQLiteDatabase db){
        db.execSQL(DBHelp.dropTable(MyAccountDB.class));
        db.execSQL(DBHelp.dropTable(FriendDB.class));
        db.execSQL(DBHelp.dropTable(FriendChatDB.class));
        db.execSQL(DBHelp.dropTable(GroupDB.class));
        db.execSQL(DBHelp.dropTable(GroupChatDB.class));
        db.execSQL(DBHelp.dropTable(GroupMemberDB.class));
        db.execSQL(DBHelp.dropTable(AssistDataDB.class));
        db.execSQL(DBHelp.dropTable(AssistSyncTimeDB.class));
        db.execSQL(DBHelp.dropTable(ImageFaceDB.class));
        db.execSQL(DBHelp.dropTable(MainInterfaceMessageDB.class));
        db.execSQL(DBHelp.dropTable(RequestAddFriendDB.class));
        db.execSQL(DBHelp.dropTable(GroupRequestIntoDB.class));
        db.execSQL(DBHelp.dropTable(GroupRequestMergeGroupDB.class));
    }


    private class SQDBHelper extends SQLiteOpenHelper{

        public SQDBHelper(Context context,String dbName,int version){
            // A null factory gives the default Cursor type.
            super(context,dbName,null,version);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTable(db);
        }
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // There is no migration: every row in all thirteen tables is lost on any version
            // increase, and then onCreate rebuilds the schema.
            dropAllTable(sqLiteDatabase);
            onCreate(sqLiteDatabase);
        }
    }


    // The calls are synchronized: insert, select and selectCount close the shared database, so a
    // call from one thread (UI, NetReceive pool) must not overlap another's.
    public synchronized void insert(Class t, InsertCallback callback) {
        SQLiteDatabase curDB = sqdbHelper.getWritableDatabase();
        String name=null;
        try {
            name = DBHelp.getTableName(t);
            // Turning synchronous writes off skips disk syncs during the batch; the finally block
            // sets it back to NORMAL even when a callback throws.
            curDB.execSQL("PRAGMA synchronous = OFF");
            curDB.beginTransaction();
            // The single row from oneCallback goes in before the list rows, which follow in list
            // order. A null from either callback is skipped, and all the rows commit together or
            // not at all.
            ContentValues contentValues = callback.oneCallback();
            if(contentValues != null) {
                // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                // throwing, so the other rows still commit.
                curDB.insert(name, null, contentValues);
            }

            List<ContentValues> list=callback.listCallback();
            if(list!=null) {
                int len = list.size();
                for (int i=0;i<len;i++) {
                    curDB.insert(name, null, list.get(i));
                }
            }
            // Reached only when both callbacks and all the inserts return normally; otherwise
            // endTransaction rolls the batch back.
            curDB.setTransactionSuccessful();
        }finally {
            curDB.endTransaction();
            curDB.execSQL("PRAGMA synchronous = NORMAL");
            curDB.close();
        }
    }

    public synchronized void select(String sql, SelectCallback callback, String... selectionArgs) {
        SQLiteDatabase curDB = sqdbHelper.getWritableDatabase();
        // selectionArgs fill the ? placeholders in sql, in order.
        Cursor cursor=curDB.rawQuery(sql,selectionArgs);
        // The callback must read everything it needs before returning, because the cursor and the
        // database are closed right after.
        callback.callback(cursor);
        cursor.close();
        curDB.close();
    }

    public synchronized int selectCount(String sql, String... selectionArgs) {
        int result=0;
        try {
            SQLiteDatabase curDB = sqdbHelper.getWritableDatabase();
            Cursor cursor = curDB.rawQuery(sql, selectionArgs);
            // With no rows, moveToFirst returns false and getInt(0) throws, so the catch logs the
            // error and 0 is returned.
            cursor.moveToFirst();
            if (cursor.getColumnCount() >= 1) {
                // Reads the first column of the first row, which is what a select count(*) query
                // yields.
                result = cursor.getInt(0);
            }
            cursor.close();
            curDB.close();
        }catch (Exception e){
            AndroidLog.error(String.format("数据库-查询数量:%s",sql),e);
        }
        return result;
    }


    public synchronized void execSQL(String sql, Object... bindArgs) {
        SQLiteDatabase curDB = sqdbHelper.getWritableDatabase();
        // bindArgs fill the ? placeholders. The transaction rolls back a failing statement, and
        // the exception still reaches the caller after endTransaction.
        curDB.beginTransaction();
        try {
            curDB.execSQL(sql, bindArgs);
            curDB.setTransactionSuccessful();
        } finally {
            curDB.endTransaction();
        }
    }
}
