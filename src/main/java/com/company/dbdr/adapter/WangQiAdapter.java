/*
 * List adapter that shows past announced rounds, one HistoryAnnounced per row, in the item_wang_qi
 * layout. getHoldView looks up the row's seven views once, when a row is first inflated, and keeps
 * them in a WangQiHolder. setItemView then fills them for each position with the round number and
 * formatted announce time, the winner's thumbnail, which Universal Image Loader loads into the
 * icon, and the name, location, user id, lucky number and participant count.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.HistoryAnnounced;
import com.company.dbdr.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 往期揭晓列表
 */
public class WangQiAdapter extends ListAdapter<HistoryAnnounced> {

	public WangQiAdapter(List<HistoryAnnounced> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_wang_qi;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		WangQiHolder hold = new WangQiHolder();
		hold.period = (TextView) contentView.findViewById(R.id.item_winner_period_num);
		hold.icon = (ImageView) contentView.findViewById(R.id.item_winner_icon);
		hold.name = (TextView) contentView.findViewById(R.id.item_winner_name_value);
		hold.address = (TextView) contentView.findViewById(R.id.item_winner_address);
		hold.userId = (TextView) contentView.findViewById(R.id.item_winner_user_id_value);
		hold.lucky = (TextView) contentView.findViewById(R.id.item_lucky_number_value);
		hold.count = (TextView) contentView.findViewById(R.id.item_period_injon_value);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder, HistoryAnnounced item) {
		// The cast holds because ListAdapter only passes back holders that this class's
		// getHoldView created and stored in the row's tag.
		WangQiHolder hold = (WangQiHolder) holder;
		hold.period.setText("第" + item.periods + "期  揭晓时间：" + DateUtils.formatDate(item.open_time));
		// The thumbnail URL is built from item.face by ConstantUrl.getThumails, and ImageLoader
		// sets it on the recycled ImageView.
		ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.face), hold.icon);
		hold.name.setText("获奖者：" + item.nickname);
		hold.address.setText(item.location);
		hold.userId.setText("用户ID：" + item.user_id);
		hold.lucky.setText("幸运号码：" + item.number);
		hold.count.setText("本期参与：" + item.count + "人次");
	}

	class WangQiHolder extends HolderView {
		private TextView period, name, address, userId, lucky, count;
		private ImageView icon;
	}
}
