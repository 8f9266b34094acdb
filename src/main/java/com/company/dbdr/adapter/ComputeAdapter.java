/*
 * Lists ComputeItem rows, each showing a number built from the item's time, the count with its
 * unit text, the nickname, the title and the full time.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.model.ComputeItem;

public class ComputeAdapter extends ListAdapter<ComputeItem> {

	public ComputeAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_compute;
	}

	@Override
	public HolderView getHoldView(int position, View contentView,
			ViewGroup parent) {
		ComputeHolder hold = new ComputeHolder();
		hold.lucky_number = (TextView) contentView
				.findViewById(R.id.item_compute_lucky_number);
		hold.renci = (TextView) contentView
				.findViewById(R.id.item_compute_renci);
		hold.nickname = (TextView) contentView
				.findViewById(R.id.item_compute_name);
		hold.productname = (TextView) contentView
				.findViewById(R.id.item_compute_text3);
		hold.time = (TextView) contentView
				.findViewById(R.id.item_compute_time);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder, ComputeItem item) {
		ComputeHolder hold = (ComputeHolder) holder;
		// Takes the part after the first space and removes the colons, so a time of "x 12:34:56"
		// shows 123456. A time with no space throws ArrayIndexOutOfBoundsException.
		hold.lucky_number.setText(""+item.time.split(" ")[1].replace(":", ""));
		// A count of 0 leaves the field blank instead of showing a zero with its unit.
		if (item.number!=0) {
			hold.renci.setText(item.number + "" + getContext().getResources().getString(R.string.cart_item_number));
		} else {
			hold.renci.setText("");
		}
		hold.nickname.setText(item.nickname);
		hold.productname.setText(item.title);
		hold.time.setText(item.time);
	}
	

	/**
	 * Holds the five text views that getHoldView looks up once per row.
	 */
	public class ComputeHolder extends HolderView {
		TextView lucky_number;
		TextView renci;
		TextView nickname;
		TextView productname;
		TextView time;
	}
}
