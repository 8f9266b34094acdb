/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.company.dbdr.utils;

import android.content.Context;

public class ScreenUtils {

	/** 屏幕宽度 (px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
