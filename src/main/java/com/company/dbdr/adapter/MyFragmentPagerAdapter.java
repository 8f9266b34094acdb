/*
 * Shows a ViewPager page for each Fragment in a list that can be swapped at run time. setFragments
 * replaces the list and calls notifyDataSetChanged, and getItemPosition then marks pages no longer
 * in the list as gone. instantiateItem drops a fragment the FragmentManager still holds under a
 * page's tag if it is not the list's fragment for that position. The base class then builds the
 * page from getItem instead of reattaching the stale one.
 */
package com.company.dbdr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以 Fragment 列表为页的适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private ArrayList<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** 基类按位置找回已加过的页: 换了列表或系统重建时恢复的旧页, 换成列表中的页 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The tag is built the way FragmentPagerAdapter tags its pages, with the container id and
		// an item id that by default equals the position.
		Fragment old = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		if (old != null && old != fragments.get(position)) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
			// Runs the removal at once, so the base class's own tag lookup no longer finds the old
			// fragment; without it the stale page would be reattached.
			fm.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A fragment that is still in the list keeps its page. Any other gets POSITION_NONE, so
		// after setFragments the ViewPager destroys it and asks instantiateItem again.
		return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}
}
