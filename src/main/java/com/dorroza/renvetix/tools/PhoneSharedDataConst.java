/*
 * Caches the last login account name, phone and password in the single loginCacheDB preferences
 * file. Each value has a fixed private key and its own add, get and remove method, all delegating
 * to PhoneSharedData. Each add overwrites the previous value, and the three values are stored and
 * removed independently, so clearing a login means removing each one.
 */
package com.dorroza.renvetix.tools;

import android.content.Context;

/**
 * [FINAL] The common const key PhoneSharedData(PhoneSharedDataConst) tool
 */
public final class PhoneSharedDataConst{
    /**
     * This is public so other code can open the same preferences file. Renaming it loses access to
     * values already stored under the old name.
     */
    public static final String loginCacheDB = "renvetixLoginDB";
    /**
     * These key strings are persisted on the device, so changing any of them orphans values cached
     * under the old key.
     */
    private static final String accountName = "yonghuzhanghao_renvetix";
    private static final String accountPhone = "yonghushouji_renvetix";
    private static final String accountPwd = "yonghumima_renvetix";

    /**
     * cache user account
     * @param context current context
     * @param userName target user name
     */
    public static void addLoginAccount(Context context, String userName){
        PhoneSharedData.saveSharedData(context, loginCacheDB, accountName, userName);
    }

    /**
     * cache user password
     * @param context current context
     * @param password target password
     */
    public static void addLoginPassword(Context context, String password){
        PhoneSharedData.saveSharedData(context, loginCacheDB, accountPwd, password);
    }

    /**
     * cache user phone
     * @param context current context
     * @param phone target phone
     */
    public static void addLoginPhone(Context context, String phone){
        PhoneSharedData.saveSharedData(context, loginCacheDB, accountPhone, phone);
    }

    /**
     * get the last cache account
     * @param context current context
     * @return account string
     */
    public static String getLoginAccount(Context context){
        // "" is returned when nothing is cached, so an unset value and a saved empty string look
        // the same.
        return PhoneSharedData.getSharedData(context, loginCacheDB, accountName, "");
    }

    /**
     * get the last cache password
     * @param context current context
     * @return password string
     */
    public static String getLoginPassword(Context context){
        return PhoneSharedData.getSharedData(context, loginCacheDB, accountPwd, "");
    }

    /**
     * get the last cache phone
     * @param context current context
     * @return phone string
     */
    public static String getLoginPhone(Context context){
        return PhoneSharedData.getSharedData(context, loginCacheDB, accountPhone, "");
    }

    /**
     * remove the last cache account
     * @param context current context
     */
    public static void removeLoginAccount(Context context){
        PhoneSharedData.removeSharedData(context, loginCacheDB, accountName);
    }

    /**
     * remove the last cache password
     * @param context current context
     */
    public static void removeLoginPassword(Context context){
        PhoneSharedData.removeSharedData(context, loginCacheDB, accountPwd);
    }

    /**
     * remove the last cache phone
     * @param context current context
     */
    public static void removeLoginPhone(Context context){
        PhoneSharedData.removeSharedData(context, loginCacheDB, accountPhone);
    }
}
