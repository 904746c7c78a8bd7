/*
 * Reads, writes and removes string values in named, app-private SharedPreferences files on the
 * device. Each call looks up the file by dbName, so callers choose the store on every call and
 * nothing is cached here.
 */
package com.dorroza.renvetix.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * [FINAL] The SharedData(PhoneSharedData) tool
 */
//store data in phone
public final class PhoneSharedData{
    /**
     * read data from phone shared data
     * @param context current context
     * @param dbName shared data name
     * @param key specified key
     * @param defaultValue default
     * @return stored value, or default
     */
    public static String getSharedData(Context context, String dbName, String key, String defaultValue){
        // MODE_PRIVATE limits the file to this app. A missing key returns defaultValue.
        SharedPreferences sharedData = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        return sharedData.getString(key, defaultValue);
    }

    /**
     * save data
     * @param context current context
     * @param dbName shared name
     * @param key specified key
     * @param value target data
     */
    public static void saveSharedData(Context context, String dbName, String key, String value){
        SharedPreferences sharedData = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedData.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * remove data
     * @param context current context
     * @param dbName shared name
     * @param key specified key
     */
    public static void removeSharedData(Context context, String dbName, String key){
        SharedPreferences sharedData = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedData.edit();
        editor.remove(key);
        editor.commit();
    }
}
