/*
 * Converts dp to whole pixels with the display density, cutting off any fraction: at density 2.0,
 * 8.3 dp gives 16.6 and returns 16.
 */
package com.company.dbdr.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

	/** dp 转 px */
	public static int dp2px(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
