/*
 * Base class for list adapters backed by a list of items. getView inflates the subclass's layout
 * only when no recycled row is offered, asks the subclass for a holder of that row's views and
 * keeps it in the row's tag, then has setItemView fill the row for each position. clear and
 * addAllAfter change the list and then call notifyDataSetChanged so the list view redraws.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类给出布局、holder 与每行的显示
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	private List<T> items;
	private Context context;

	public ListAdapter(List<T> items, Context ctx) {
		// A null list becomes an empty one, so getCount never fails; a non-null list is kept by
		// reference, so clear and addAllAfter also change the caller's list.
		this.items = items == null ? new ArrayList<T>() : items;
		this.context = ctx;
	}

	public ListAdapter(Context ctx) {
		this(null, ctx);
	}

	public abstract int getContentViewId();

	public abstract HolderView getHoldView(int position, View contentView, ViewGroup parent);

	public abstract void setItemView(int position, HolderView holder, T item);

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** 追加到末尾并刷新 */
	public void addAllAfter(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getContentViewId(), parent, false);
			holder = getHoldView(position, convertView, parent);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder made when it was inflated, so getHoldView
			// runs once per row view, not once per position.
			holder = (HolderView) convertView.getTag();
		}
		setItemView(position, holder, getItem(position));
		return convertView;
	}

	public static class HolderView {
	}
}
