/*
 * Returns absolute paths from Environment for the external storage directory and for the system
 * root directory.
 */
package com.company.dbdr.utils;

import android.os.Environment;

public class SDCardUtils {

	/** SD 卡路径 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 系统根目录路径 */
	public static String getRootDirectoryPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}
}
