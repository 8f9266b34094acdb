/*
 * Binds Category rows to a layout that shows only the category name, while the label view is
 * hidden on every bind.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.model.Category;

import java.util.List;

public class FragmentCategoryAdapter extends ListAdapter<Category> {

	public FragmentCategoryAdapter(List<Category> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_index_category;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		CategoryHolder hold = new CategoryHolder();
		hold.label = (TextView) contentView.findViewById(R.id.item_category_label);
		hold.title = (TextView) contentView.findViewById(R.id.item_category_title);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder, Category item) {
		CategoryHolder hold = (CategoryHolder) holder;
		hold.label.setVisibility(View.GONE);
		hold.title.setText(item.name);
	}
	
	/**
	 * Holds the label and title views that getHoldView looks up once per row.
	 */
	class CategoryHolder extends HolderView {
		private TextView label,title;
	}

}
