/*
 * Records image files sorted into folders in one SQLite table, each with a title flag and name, a
 * time and an md5. After initData, rows come in through addOne or addList and are read back by
 * selectAll. Rows are looked up by md5 and deleted by file path. The two update methods stamp
 * ctime with nextCtime, a static counter that all callers share under the class lock. A row
 * touched later therefore gets a larger ctime and moves ahead in selectAll.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分文件夹保存
 */

public class ImageFaceDBProcessor implements IDBProcessor {
    /**
     * Null until initData, and all queries go through it.
     */
    private SQDataBase curDB = null;

    /**
     * The last value nextCtime handed out. It is static and starts at 0, so the first call simply
     * takes the clock value.
     */
    private static long lastCtime = 0;

    private ImageFaceDBProcessor() {
    }

    public static ImageFaceDBProcessor getInstance() {
        return CreateService.service;
    }

    @Override
    public void initData(SQDataBase sqDataBase) {
        curDB = sqDataBase;
    }

    @Override
    public List<ColumnData> createTable() {
        // title is declared integer and stores getIsTitle. ctime holds the bean's time at insert,
        // and a nextCtime value after an update.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("folder", "text"));
        table.add(new ColumnData("filePath", "text"));
        table.add(new ColumnData("title", "integer"));
        table.add(new ColumnData("titleName", "text"));
        table.add(new ColumnData("ctime", "integer"));
        table.add(new ColumnData("md5", "text"));
        return table;
    }


    /**
     * Builds one ContentValues per element, in list order; oneCallback returns null because rows
     * come only through listCallback.
     */
    public void addList(final List<ImageFaceDB> dataList) {
        curDB.insert(ImageFaceDB.class, new InsertCallback() {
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
                    ImageFaceDB data = dataList.get(i);
                    val.put("folder", data.getFolder());
                    val.put("filePath", data.getFilePath());
                    val.put("title", data.getIsTitle());
                    val.put("titleName", data.getTitleName());
                    val.put("ctime", data.getTime());
                    val.put("md5", data.getMd5());
                    rtnList.add(val);
                }
                return rtnList;
            }
        });
    }


    /**
     * Single-row form of addList, with the same column mapping.
     */
    public void addOne(final ImageFaceDB data) {
        curDB.insert(ImageFaceDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("folder", data.getFolder());
                val.put("filePath", data.getFilePath());
                val.put("title", data.getIsTitle());
                val.put("titleName", data.getTitleName());
                val.put("ctime", data.getTime());
                val.put("md5", data.getMd5());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });
    }

    /**
     * Newest ctime first. ctime holds nextCtime(): wall-clock time in nanoseconds.
     */
    public List<ImageFaceDB> selectAll() {
        final List<ImageFaceDB> rtnList = new ArrayList<>();
        final String sql = String.format("select * from  %s order by ctime desc", DBHelp.getTableName(ImageFaceDB.class));

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                ImageFaceDB data;
                while (cursor.moveToNext()) {
                    data = new ImageFaceDB();
                    data.setFolder(DBHelp.getString(cursor, "folder"));
                    data.setFilePath(DBHelp.getString(cursor, "filePath"));
                    data.setIsTitle(DBHelp.getInt(cursor, "title"));
                    data.setTitleName(DBHelp.getString(cursor, "titleName"));
                    data.setTime(DBHelp.getLong(cursor, "ctime"));
                    data.setMd5(DBHelp.getString(cursor, "md5"));
                    rtnList.add(data);
                }
            }
        });
        return rtnList;
    }

    public void deleteList(List<String> facePath) {
        final int len = facePath.size();
        // An empty list returns here; without this the statement would end in "where " with no
        // condition and be invalid SQL.
        if (len == 0) {
            return;
        }
        // The capacity is only a size hint, and the builder grows as paths are appended.
        StringBuilder buff = new StringBuilder(len * 5 + 10);
        buff.append(String.format("delete from  %s  where ", DBHelp.getTableName(ImageFaceDB.class)));
        String deleteFace;
        // Joins one equality per path with or. Example: paths a and b give delete from <table>
        // where filePath = 'a'  or filePath = 'b' ; a repeated path just repeats its condition.
        for (int i = 0; i < len; i++) {
            deleteFace = facePath.get(i);
            buff.append("filePath");
            buff.append(" = '");
            buff.append(escape(deleteFace));
            buff.append("' ");
            if (i < len - 1) {
                buff.append(" or ");
            }
        }
        curDB.execSQL(buff.toString());
    }


    public boolean isHaveByMd5(String md5) {
        String sql = String.format("select  count(*)  from  %s  where  %s = '%s' ", DBHelp.getTableName(ImageFaceDB.class),
                "md5", escape(md5));
        // True when at least one row has this md5.
        return curDB.selectCount(sql) >= 1;
    }


    //根据filePath更新时间
    public void updateTimeByFilePath(String filePath) {
        // Wall-clock time expressed in nanoseconds, so it keeps increasing across reboots. The value
        // is written quoted, and the integer column converts it back.
        final String sql = String.format("update  %s  set  %s = '%s' where %s = '%s'",DBHelp.getTableName(ImageFaceDB.class)
                ,"ctime", nextCtime() ,"filePath", escape(filePath));
        curDB.execSQL(sql);
    }

    //根据md5更新时间
    public void updateTimeByMD5(String md5){
        // Each call draws one fresh nextCtime, so every row with this md5 gets the same new value.
        final String sql = String.format("update  %s  set  %s = '%s' where %s = '%s'",DBHelp.getTableName(ImageFaceDB.class)
                ,"ctime", nextCtime() ,"md5", escape(md5));
        curDB.execSQL(sql);
    }

    /**
     * Wall-clock time in nanoseconds, one more than the last value when calls land in the same
     * millisecond, so faces moved together keep their order.
     */
    public static synchronized long nextCtime() {
        // Takes the larger of last+1 and the clock converted to nanoseconds. Example: two calls at
        // millisecond 1000 give 1,000,000,000 and then 1,000,000,001, and a call at millisecond
        // 1001 gives 1,001,000,000. If the clock steps back, values keep rising by one from the
        // last value.
        lastCtime = Math.max(lastCtime + 1, System.currentTimeMillis() * 1000000L);
        return lastCtime;
    }

    private static String escape(Object value) {
        // Doubles single quotes for quoted SQL literals; null becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    private static class CreateService {
        /**
         * Created once, when getInstance first loads CreateService.
         */
        private static ImageFaceDBProcessor service = new ImageFaceDBProcessor();
    }
}
