/*
 * Holds an Activity through a weak reference so this holder does not keep it alive, and reports
 * whether it is still usable.
 */
package com.company.dbdr.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WeakReferenceActivity {
	private WeakReference<Activity> mReference;

	public WeakReferenceActivity(Activity activity) {
		super();
		this.mReference = new WeakReference<Activity>(activity);
	}
	
	public Activity getActivity() {
		Activity activity = null;
		if (mReference != null) {
			activity = mReference.get();
		}
		return activity;
	}
	
	public boolean checkActivityAvailable() {
		Activity activity = this.getActivity();
		// An activity that has been collected or is finishing both count as unavailable.
		if (activity == null || activity.isFinishing()) {
			return false;
		} else {
			return true;
		}
	}

}
