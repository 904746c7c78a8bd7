/*
 * Static helpers that send debug, info and error messages, with or without a throwable, to
 * Android's Log under one tag.
 */
package com.dorroza.renvetix.tools;

import android.util.Log;

/********
 *
 *
 * 模块名称：打印日志
 *
 ***********/
public final class AndroidLog
{
	/**
	 * All output shares this tag, so one filter shows the whole app's log.
	 */
	public static final String LogFlag = "renvetix";

	public static void debug(String msg)
	{
		Log.d(LogFlag, msg);
	}
	public static void debug(String msg, Throwable tx)
	{
		Log.d(LogFlag, msg, tx);
	}

	public static void info(String msg)
	{
		Log.i(LogFlag, msg);
	}
	public static void info(String msg, Throwable tx)
	{
		Log.i(LogFlag, msg, tx);
	}

	public static void error(String msg)
	{
		Log.e(LogFlag, msg);
	}
	public static void error(String msg, Throwable tx)
	{
		Log.e(LogFlag, msg, tx);
	}
}
