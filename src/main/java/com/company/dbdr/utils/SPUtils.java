/*
 * Reads and writes values in the private preferences file named by COMMON, or in any file named
 * through getByTag. putCommData chooses the typed setter from the runtime type of the value, and
 * getCommData chooses the typed getter from the type of the default. So a key must be read with a
 * default of the same type it was saved with. A String saved here and read with an Integer default
 * is a type mismatch that SharedPreferences reports with a ClassCastException.
 */
package com.company.dbdr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具; 公共数据保存在 COMMON 文件
 */
public class SPUtils {

	private static final String COMMON = "common";

	public static SharedPreferences getCommon(Context context) {
		return getByTag(context, COMMON);
	}

	public static SharedPreferences getByTag(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 保存公共数据, value 为 null 时删除 */
	public static void putCommData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getCommon(context).edit();
		// A null value removes the key, so the next read returns the caller's default.
		if (value == null)
			editor.remove(key);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else
			editor.putString(key, value.toString());
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a read right after the call already sees the new value.
		editor.apply();
	}

	/** 读取公共数据, 类型由默认值决定 (null 时为 String) */
	public static Object getCommData(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getCommon(context);
		if (defaultValue instanceof Integer)
			return sp.getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Boolean)
			return sp.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Long)
			return sp.getLong(key, (Long) defaultValue);
		if (defaultValue instanceof Float)
			return sp.getFloat(key, (Float) defaultValue);
		// A null default makes this a String read that returns null when the key is missing.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
