/*
 * Binds a list of recharge records to list rows, one inflated row per item. getView reuses a
 * recycled row through a holder stored in its tag, then sets a title from the item's charge code,
 * the time formatted by DateUtils, the amount, and paid or unpaid from the status. The adapter
 * keeps the caller's list reference rather than a copy.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.model.RechargeItem;
import com.company.dbdr.utils.DateUtils;

import java.util.List;

public class RechargeListAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeItem> mlist;

	public RechargeListAdapter(Context con, List<RechargeItem> mlist) {

		this.context = con;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeItemHolder vh;
		// Inflation and view lookups happen only for a new row; the holder is stored in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rechargelist, null);
			vh = new RechargeItemHolder();
			vh.title = (TextView) convertView
					.findViewById(R.id.recharge_item_title);
			vh.time = (TextView) convertView
					.findViewById(R.id.recharge_item_time);
			vh.state = (TextView) convertView
					.findViewById(R.id.recharge_item_state);
			vh.money = (TextView) convertView
					.findViewById(R.id.recharge_item_money);

			convertView.setTag(vh);
		} else {
			vh = (RechargeItemHolder) convertView.getTag();
		}

		// A code matching none of the seven cases leaves whatever title the recycled row last
		// showed; a null code shows the literal text "null".
		if (mlist.get(position).getCharge() != null) {
			if (mlist.get(position).getCharge().equals("z0")) {
				vh.title.setText("支付宝充值");
			} else if (mlist.get(position).getCharge().equals("z1")) {
				vh.title.setText("支付宝消费");
			} else if (mlist.get(position).getCharge().equals("w1")) {
				vh.title.setText("微信消费");
			} else if (mlist.get(position).getCharge().equals("w0")) {
				vh.title.setText("微信充值");
			} else if (mlist.get(position).getCharge().equals("s0")) {
				vh.title.setText("系统赠送(充值)");
			}else if (mlist.get(position).getCharge().equals("s1")) {
				vh.title.setText("系统赠送(消费)");
			}else if (mlist.get(position).getCharge().equals("s2")) {
				vh.title.setText("系统赠送(充值和消费)");
			}
		} else {
			vh.title.setText("null");
		}

		vh.time.setText(DateUtils.formatDate(mlist.get(position).getTime()));
		vh.money.setText(mlist.get(position).getAmount());
		// Only status 1 counts as paid; every other value shows unpaid.
		if (mlist.get(position).getStatus() == 1) {
			vh.state.setText("已付款");
		} else {
			vh.state.setText("未付款");
		}
		return convertView;
	}

	/**
	 * Caches the four text views of one row so they are looked up once per inflated view.
	 */
	class RechargeItemHolder {
		TextView title;
		TextView time;
		TextView state;
		TextView money;

	}
}
