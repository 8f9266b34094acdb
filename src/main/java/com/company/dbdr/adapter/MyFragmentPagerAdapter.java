package com.company.dbdr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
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

	/** 换列表时移除不再用的 Fragment: 基类按位置找回已加过的页 */
	public void setFragments(ArrayList<Fragment> fragments) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : this.fragments)
			if (!fragments.contains(f))
				ft.remove(f);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** 系统重建时按位置恢复的旧页换成列表中的页 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment old = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		if (old != null && old != fragments.get(position)) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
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
		return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}
}
