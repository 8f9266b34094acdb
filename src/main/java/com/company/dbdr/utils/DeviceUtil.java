/*
 * Returns the app's own versionName from the package manager, or an empty string if the package is
 * not found.
 */
package com.company.dbdr.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

	/** 版本名称 (versionName) */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
