/*
 * Keeps invitations that also ask to merge groups into one, in a table of their own. The singleton
 * from getInstance needs initData before use. add inserts through ContentValues. delete, update
 * and isHaveByAccount find rows by groupaccount alone, using SQL text whose values pass through
 * escape.
 */
package com.dorroza.renvetix.SQliteDB.processor;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorroza.renvetix.SQliteDB.base.ColumnData;
import com.dorroza.renvetix.SQliteDB.base.DBHelp;
import com.dorroza.renvetix.SQliteDB.base.SQDataBase;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestMergeGroupDB;
import com.dorroza.renvetix.SQliteDB.callback.InsertCallback;
import com.dorroza.renvetix.SQliteDB.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请人加入群（并且请求合并多个群到一个群）
 */

public class GroupRequestMergeGroupDBProcessor implements IDBProcessor {
    /**
     * Null until initData, and every method here dereferences it.
     */
    private SQDataBase curDB = null;

    private GroupRequestMergeGroupDBProcessor() {
    }

    public static GroupRequestMergeGroupDBProcessor getInstance() {
        return CreateService.service;
    }

    @Override
    public void initData(SQDataBase sqDataBase) {
        curDB = sqDataBase;
    }

    @Override
    public List<ColumnData> createTable() {
        // groupaccount is the only column the other methods use to look rows up.
        List<ColumnData> table = new ArrayList<>();
        table.add(new ColumnData("groupaccount", "text"));
        table.add(new ColumnData("groupname", "text"));
        table.add(new ColumnData("message", "text"));
        table.add(new ColumnData("ctype", "integer"));
        return table;
    }

    /**
     * Only oneCallback supplies a row; listCallback returns null.
     */
    public void add(final GroupRequestMergeGroupDB data) {
        curDB.insert(GroupRequestMergeGroupDB.class, new InsertCallback() {
            @Override
            public ContentValues oneCallback() {
                ContentValues val = new ContentValues();
                val.put("groupaccount", data.getGroupAccount());
                val.put("groupname", data.getGroupName());
                val.put("message", data.getMessage());
                val.put("ctype", data.getType());
                return val;
            }

            @Override
            public List<ContentValues> listCallback() {
                return null;
            }
        });

    }


    public List<GroupRequestMergeGroupDB> selectAll() {
        final List<GroupRequestMergeGroupDB> mList = new ArrayList<>();
        // Returns all rows, highest id first; id is not among the columns createTable lists.
        final String sql = String.format("select * from  %s  order by id desc", DBHelp.getTableName(GroupRequestMergeGroupDB.class),
                "groupaccount"
        );

        curDB.select(sql, new SelectCallback() {
            @Override
            public void callback(Cursor cursor) {
                // Each cursor row becomes a new bean, in query order.
                while (cursor.moveToNext()) {
                    GroupRequestMergeGroupDB data = new GroupRequestMergeGroupDB();
                    data.setGroupName(DBHelp.getString(cursor, "groupname"));
                    data.setGroupAccount(DBHelp.getString(cursor, "groupaccount"));
                    data.setMessage(DBHelp.getString(cursor, "message"));
                    data.setType(DBHelp.getInt(cursor, "ctype"));
                    mList.add(data);
                }
            }
        });
        return mList;
    }

    public void delete(GroupRequestMergeGroupDB data) {
        // Removes every row with the bean's group account, whatever its other fields hold.
        final String sql = String.format("delete from %s where %s = '%s' ", DBHelp.getTableName(GroupRequestMergeGroupDB.class),
                "groupaccount", escape(data.getGroupAccount())
        );

        curDB.execSQL(sql);
    }


    public void update(GroupRequestMergeGroupDB data) {
        // Rewrites name, message and ctype on every row with the bean's group account. If none
        // match, nothing is written; add is the method that creates rows.
        final String sql = String.format("update %s  set  %s = '%s' , %s = '%s' , %s = '%s'  where %s = '%s' ", DBHelp.getTableName(GroupRequestMergeGroupDB.class),
                "groupname", escape(data.getGroupName()), "message", escape(data.getMessage()), "ctype", data.getType(), "groupaccount", escape(data.getGroupAccount()));

        curDB.execSQL(sql);
    }

    public boolean isHaveByAccount(GroupRequestMergeGroupDB data) {
        // True when at least one row has this group account.
        final String sql = String.format("select count(*) from %s where %s = '%s'  ", DBHelp.getTableName(GroupRequestMergeGroupDB.class),
                "groupaccount", escape(data.getGroupAccount()));
        return curDB.selectCount(sql) >= 1;
    }

    private static String escape(Object value) {
        // Doubles single quotes for use inside quoted SQL literals; null becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    private static class CreateService {
        /**
         * Created once, the first time getInstance touches CreateService.
         */
        private static GroupRequestMergeGroupDBProcessor service = new GroupRequestMergeGroupDBProcessor();
    }
}
