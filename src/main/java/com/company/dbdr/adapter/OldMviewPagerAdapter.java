/*
 * Passes the given activity's support fragment manager and the fragments on to
 * MyFragmentPagerAdapter.
 */
package com.company.dbdr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 首页各标签页
 */
public class OldMviewPagerAdapter extends MyFragmentPagerAdapter {

	public OldMviewPagerAdapter(FragmentActivity activity, ArrayList<Fragment> fragments) {
		super(activity.getSupportFragmentManager(), fragments);
	}
}
