/*
 * Fills the rows of a period's participant list from UserTake records by implementing three
 * ListAdapter hooks. The hooks supply the row layout id, build a holder from the inflated row, and
 * bind one item to that holder. Each row shows the user's avatar thumbnail, nickname, location and
 * IP, time and number of entries.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.UserTake;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PeriodInjoinAdapter extends ListAdapter<UserTake> {

	public PeriodInjoinAdapter(List items, Context ctx) {
		super(items, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_product_detail_injion;
	}

	@Override
	public HolderView getHoldView(int position, View contentView,
			ViewGroup parent) {
		// setItemView casts the holder back to InJoinHolder, so this method must keep returning
		// that type.
		InJoinHolder hold = new InJoinHolder();
		hold.icon = (ImageView) contentView.findViewById(R.id.item_icon);
		hold.name = (TextView) contentView.findViewById(R.id.item_name);
		hold.cityIp = (TextView) contentView.findViewById(R.id.item_city_and_ip);
		hold.popleNum = (TextView) contentView.findViewById(R.id.item_injion);
		hold.time = (TextView) contentView.findViewById(R.id.item_time);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder, UserTake item) {
		InJoinHolder hold = (InJoinHolder) holder;
		hold.name.setText(item.nickname);
		// The string resource is a format taking location and IP as arguments. Appending an empty
		// string turns the IP into text whatever its type.
		hold.cityIp.setText(getContext().getResources().getString(R.string.city_and_ip_text, item.location,item.ip+""));
		hold.time.setText(item.time);
		// The entry count is likewise passed as text into the injion_x_text format.
		hold.popleNum.setText(getContext().getResources().getString(R.string.injion_x_text, item.number+""));
		ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.face),hold.icon);
	}

	class InJoinHolder extends HolderView {
		private ImageView icon;
		private TextView name;
		private TextView cityIp;
		private TextView popleNum;
		private TextView time;

	}
}
