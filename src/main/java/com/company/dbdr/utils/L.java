/*
 * d logs under the caller's tag, while e and i always use TAG; isDebug is public and mutable, so
 * logging can be switched at run time.
 */
package com.company.dbdr.utils;

import android.util.Log;

/**
 * 日志工具, L.isDebug 为开关
 */
public class L {

	public static boolean isDebug = true;
	private static final String TAG = "dbdr";

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}
}
