/*
 * Binds Prize rows for the home grid, showing a thumbnail, the title, a sales progress percentage
 * and a label that is hidden for single-price items. The add button inserts the Prize into the
 * local cart with LitePalAPI.insertData and shows a toast. On success it also notifies the
 * optional ProductNumListener.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.listener.ProductNumListener;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGridAdapter extends ListAdapter<Prize> {
	/**
	 * Optional; when it is null, a successful add only shows the toast.
	 */
	private ProductNumListener numListener;
	public void setNumListener(ProductNumListener numListener) {
		this.numListener = numListener;
	}
	public HomeGridAdapter(List<Prize> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_home_grid;
	}

	@Override
	public HomeHolder getHoldView(int position, View contentView,
			ViewGroup parent) {
		HomeHolder holder = new HomeHolder();
		holder.addList = (TextView) contentView
				.findViewById(R.id.item_home_addList);
		holder.itemTitle = (TextView) contentView
				.findViewById(R.id.item_home_name);
		holder.labelIcon = (ImageView) contentView
				.findViewById(R.id.item_home_label);
		holder.smallIcon = (ImageView) contentView
				.findViewById(R.id.item_home_icon);
		holder.progress = (ProgressBar) contentView
				.findViewById(R.id.item_home_progress);
		holder.num = (TextView) contentView.findViewById(R.id.item_home_kaijiang_value);
		return holder;
	}

	@Override
	public void setItemView(int position, HolderView holder,
			final Prize item) {
		HomeHolder hold = (HomeHolder) holder;
		if (item.isSignlePrice()) {
			hold.labelIcon.setVisibility(View.GONE);
		} else {
			hold.labelIcon.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(
				ConstantUrl.getThumails(item.getIcon()), hold.smallIcon);
		hold.itemTitle.setText(item.getTitle());
		// Amount divided by total, times 100, then cast to int. The same value drives both the bar
		// and the percentage text.
		int progress = (int) (item.getAmount() / item.getTotal_amount() * 100);
		hold.progress.setProgress(progress);
		hold.num.setText(progress + "%");
		hold.addList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LitePalAPI.insertData(item)) {
					T.showShort(getContext(), R.string.addlist_success_text);
					if (numListener != null) {
						// Passes a fixed 0 on every successful add rather than a count.
						numListener.ChangeNum(0);
					}
				}else{
					T.showShort(getContext(), R.string.addlist_failed_text);
				}
			}
		});
	}

	class HomeHolder extends HolderView {
		private ImageView smallIcon, labelIcon;
		private TextView itemTitle, addList, num;
		private ProgressBar progress;
	}

}
