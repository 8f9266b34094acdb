/*
 * Static registry of open activities. clear finishes each one while iterating over a copy, so the
 * list can change during the loop without a ConcurrentModificationException, and then empties the
 * list.
 */
package com.company.dbdr.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面, clear() 关闭全部
 */
public class ActivityUtils {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void clear() {
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		activities.clear();
	}
}
