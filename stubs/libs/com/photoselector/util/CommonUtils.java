// Stand-in for PhotoSelector's CommonUtils: starting the picker, other activities and the system crop.
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class CommonUtils {

	public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 启动图片选择, 最多选 max 张 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int max) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("max", max);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** 系统裁剪: 由设备的图库应答, 裁剪后的 Bitmap 在结果的 "data" 中 */
	public static void launchCropActivity(Activity activity, int requestCode, String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
