/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate.entity;

/**
 * Why a check ended without a prompt. The codes follow XUpdate's numbering: 2004 means
 * "no new version", which the app does not show.
 */
public class UpdateError extends Throwable {

    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_NO_WIFI = 2001;
    public static final int CHECK_NO_NETWORK = 2002;
    public static final int CHECK_UPDATING = 2003;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_JSON_EMPTY = 2005;
    public static final int CHECK_PARSE = 2006;
    public static final int PROMPT_ACTIVITY_DESTROY = 3001;

    private final int mCode;

    public UpdateError(int code, String detail) {
        super(makeMessage(code, detail));
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The text shown to the user, e.g. "查询更新失败：没有网络".
     */
    @Override
    public String toString() {
        return getMessage();
    }

    private static String makeMessage(int code, String detail) {
        String text;
        switch (code) {
            case CHECK_NO_WIFI:
                text = "查询更新失败：没有WIFI";
                break;
            case CHECK_NO_NETWORK:
                text = "查询更新失败：没有网络";
                break;
            case CHECK_UPDATING:
                text = "正在查询更新";
                break;
            case CHECK_NO_NEW_VERSION:
                text = "查询更新：没有新版本";
                break;
            case CHECK_JSON_EMPTY:
                text = "查询更新失败：返回内容为空";
                break;
            case CHECK_PARSE:
                text = "查询更新失败：解析返回内容出错";
                break;
            case PROMPT_ACTIVITY_DESTROY:
                text = "提示失败：界面已关闭";
                break;
            default:
                text = "查询更新失败：网络请求出错";
                break;
        }
        if (detail == null || detail.length() == 0) {
            return text;
        }
        return text + "(" + detail + ")";
    }
}
