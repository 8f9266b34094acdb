/*
 * Starts activities by class name. Both startActivity overloads and startActivityForResult build
 * the intent through getIntent.
 */
package com.company.dbdr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转: bundle 以 key 放入 intent (getBundleExtra(key) 读取)
 */
public class IntentUtils {

	public static void startActivity(Context context, String className, String key, Bundle bundle) {
		// A flags value of 0 adds no flags.
		startActivity(context, className, key, bundle, 0);
	}

	public static void startActivity(Context context, String className, String key, Bundle bundle, int flags) {
		Intent intent = getIntent(context, className, key, bundle).addFlags(flags);
		// Starting an activity from a non-Activity context, such as an Application or Service,
		// needs FLAG_ACTIVITY_NEW_TASK, or Android throws AndroidRuntimeException.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, String className, String key, Bundle bundle, int requestCode) {
		activity.startActivityForResult(getIntent(activity, className, key, bundle), requestCode);
	}

	private static Intent getIntent(Context context, String className, String key, Bundle bundle) {
		Intent intent = new Intent().setClassName(context, className);
		// If either key or bundle is null, the intent carries no extra.
		if (key != null && bundle != null)
			intent.putExtra(key, bundle);
		return intent;
	}
}
