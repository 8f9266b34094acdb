/*
 * Holds a View weakly so it can still be garbage collected; checkViewAvailable is true only while
 * the reference has not been cleared.
 */
package com.company.dbdr.utils;

import android.view.View;

import java.lang.ref.WeakReference;

public class WeakReferenceView {

	private WeakReference<View> mReference;

	public WeakReferenceView(View view) {
		
		this.mReference = new WeakReference<View>(view);
	}
	
	public View getView() {
		View view = null;
		if (mReference != null) {
			view = mReference.get();
		}
		return view;
	}
	
	public boolean checkViewAvailable() {
		View view = this.getView();
		if (view == null) {
			return false;
		} else {
			return true;
		}
	}	
}
