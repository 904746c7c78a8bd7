/*
 * Static helpers that build SQLite statement strings, naming each table after a class's simple
 * name in lower case, and that read typed values from a Cursor by column name. SQDataBase runs
 * these table statements when it creates and upgrades the database. Each Cursor getter returns a
 * default (null, 0, 0L or false) when the column is not in the result, instead of throwing.
 */
package com.dorroza.renvetix.SQliteDB.base;

import android.database.Cursor;

import java.util.List;

public final class DBHelp {

    public static final int YES=5;
    public static final int NO=7;
    public static final String getTableName(Class t){
        // Example: FriendChatDB.class gives "friendchatdb"; two classes with the same simple name
        // in different packages map to one table.
        return t.getSimpleName().toLowerCase();
    }

    /**
     * A quoted SQL literal with single quotes doubled, or the bare keyword NULL for null, so an
     * update stores SQL NULL as an insert does.
     */
    public static String quoteOrNull(String value){
        // Example: O'Brien becomes 'O''Brien'.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    public final static String isHaveTable(String tableName) {
        StringBuilder buf = new StringBuilder(4);
        // Counts the sqlite_master rows with this name, so a result of 0 means there is no such
        // table; the name goes into the literal as given.
        buf.append("select count(*) from sqlite_master where name = '").append(tableName).append("'");
        return buf.toString();
    }

    public final static String dropTable(String tableName) {
        StringBuilder buf = new StringBuilder(2);
        // "if exists" lets the upgrade path drop every table even when some were never created.
        buf.append("drop table if exists ").append(tableName);
        return buf.toString();
    }

    public final static String dropTable(Class t) {
        return dropTable(getTableName(t));
    }

    public final static String createTable(Class t, List<ColumnData> list) {
        return createTable(getTableName(t), list);
    }

    public final static String createTable(String tableName, List<ColumnData> list) {
        StringBuilder buf = new StringBuilder(list.size()*3+10);
        buf.append("create table ").append(tableName).append(" (");
        // Every table gets an autoincrement id first; a list with one (name, text) column gives
        // "create table t (id integer primary key autoincrement,name text)".
        buf.append("id").append(" integer primary key autoincrement");
        for (ColumnData cd : list) {
            buf.append(",").append(cd.getName()).append(" ").append(cd.getType());
        }
        buf.append(")");
        return buf.toString();
    }

    public final static String getString(Cursor cursor, String columnName) {
        // getColumnIndex gives -1 for a column missing from the query, and each getter maps that
        // to its default.
        int index = cursor.getColumnIndex(columnName);
        if(index<0) {
            return null;
        }

        return cursor.getString(index);
    }

    public final static int getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public final static long getLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    public final static boolean getBoolean(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            return false;
        }
        // Only a stored 1 reads as true; 2, which booleanToInt writes for false, and any other
        // value read as false.
        return cursor.getInt(index) == 1;
    }

    // stored as 1 for true and 2 for false
    public final static int booleanToInt(boolean val) {
        return val?1:2;
    }

}
