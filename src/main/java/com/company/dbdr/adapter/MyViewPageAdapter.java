/*
 * Pager adapter whose pages are a fixed list of views: a page's view is added to the pager when it
 * is instantiated and removed when it is destroyed, and that same view object is the key that
 * isViewFromObject compares by identity.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以 View 列表为页的适配器
 */
public class MyViewPageAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public MyViewPageAdapter(Context context, ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
