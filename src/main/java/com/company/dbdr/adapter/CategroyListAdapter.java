/*
 * Binds Prize rows for a category listing by overriding ListAdapter's layout, holder and binding
 * hooks. Each row shows the title, a thumbnail, the total shares, the remaining shares and a
 * progress bar. Its add button puts the Prize into the local cart through LitePalAPI.insertData
 * and shows a success or failure toast.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategroyListAdapter extends ListAdapter<Prize> {

	public CategroyListAdapter(List<Prize> items, Context ctx) {
		super(items, ctx);
	}

	class ListHolder extends HolderView {
		private ImageView icon;
		private ProgressBar progerss;
		private TextView purplus, title, total, addCart;
		private ImageView tenLabel;
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_second_category;
	}

	@Override
	public HolderView getHoldView(int position, View contentView,
			ViewGroup parent) {
		ListHolder hold = new ListHolder();
		hold.icon = (ImageView) contentView
				.findViewById(R.id.item_second_category_icon);
		hold.progerss = (ProgressBar) contentView
				.findViewById(R.id.item_second_category_progress);
		hold.purplus = (TextView) contentView
				.findViewById(R.id.item_second_category_surplus);
		hold.title = (TextView) contentView
				.findViewById(R.id.item_second_category_title);
		hold.total = (TextView) contentView
				.findViewById(R.id.item_second_category_total);
		hold.addCart = (TextView) contentView
				.findViewById(R.id.item_second_category_add);
		hold.tenLabel = (ImageView) contentView
				.findViewById(R.id.item_second_category_label);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder,
			final Prize item) {
		ListHolder hold = (ListHolder) holder;
		// The remaining count uses the whole parts of total and taken, so 100 and 37 give 63. The
		// formatted string resource is then parsed as HTML.
		hold.total.setText(Html.fromHtml(getContext().getString(
				R.string.surplus_item_text,
				(int) item.getTotal_amount() - (int) item.getAmount())));
		hold.purplus.setText(getContext().getString(R.string.need_total_text,
				(int) item.getTotal_amount()));
		ImageLoader.getInstance().displayImage(
				ConstantUrl.getThumails(item.getIcon()), hold.icon);
		// The bar's maximum is the total and its progress is the amount taken, so the bar fills as
		// shares sell.
		hold.progerss.setMax((int) item.getTotal_amount());
		hold.progerss.setProgress((int) item.getAmount());
		hold.title.setText(item.getTitle());
		// The label shows only when the single price, parsed from text, is above 1.
		if (Float.valueOf(item.getSingle_price()) <= 1.f) {
			hold.tenLabel.setVisibility(View.GONE);
		} else {
			hold.tenLabel.setVisibility(View.VISIBLE);
		}
		hold.addCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the toast reflects the result; this adapter does not refresh the list after
				// adding.
				if (LitePalAPI.insertData(item)) {
					T.showShort(getContext(), R.string.addlist_success_text);
				} else {
					T.showShort(getContext(), R.string.addlist_failed_text);
				}
			}
		});
	}

}
