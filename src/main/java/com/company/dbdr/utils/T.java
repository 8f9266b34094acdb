/*
 * Every helper ends in show, which is a no-op while isShow is false.
 */
package com.company.dbdr.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具, T.isShow 为开关
 */
public class T {

	public static boolean isShow = true;

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int message) {
		// getText throws Resources.NotFoundException for an unknown id, even when isShow is false.
		showShort(context, context.getText(message));
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (isShow)
			Toast.makeText(context, message, duration).show();
	}
}
