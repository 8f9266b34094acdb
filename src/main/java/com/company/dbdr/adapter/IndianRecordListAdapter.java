/*
 * Binds a list of Prize records to list rows. A row layout is inflated only when no recycled view
 * is given, and its child views are cached in a RechargeItemHolder kept as the view's tag. Each
 * row shows the name, the total needed, the period and a participation count with the number in
 * red. When the prize has a lucky record, a winner section is filled in, and a share button
 * appears only for the logged-in user's own win. Tapping share passes the Prize to the share-order
 * screen.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.activity.ShareOrderCreateActivity;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.util.CommonUtils;

import java.util.List;

public class IndianRecordListAdapter extends BaseAdapter {
	/**
	 * Scratch length reused by getView for each red span. It holds the length of the value last
	 * styled and carries no meaning between calls.
	 */
	private int stringLenth = 0;
	private Context context;
	private List<Prize> mlist;

	public IndianRecordListAdapter(Context con,List<Prize> mlist) {
		this.context = con;
		this.mlist = mlist;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Prize getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RechargeItemHolder vh;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only when a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_indiana_list, null);
			vh = new RechargeItemHolder();
			vh.title = (TextView) convertView.findViewById(R.id.item_indiana_list_name);
			vh.openTime = (TextView) convertView.findViewById(R.id.item_indiana_list_opentime);
			vh.totalAmount = (TextView) convertView.findViewById(R.id.item_indiana_list_total_amount);
			vh.periods = (TextView) convertView.findViewById(R.id.item_indiana_list_periods);
			vh.image = (ImageView) convertView.findViewById(R.id.item_indiana_list_image);
			vh.lucky = (TextView) convertView.findViewById(R.id.item_indiana_list_lucky);
			vh.number = (TextView) convertView.findViewById(R.id.item_indiana_list_number);
			vh.winnercount = (TextView) convertView.findViewById(R.id.item_indiana_list_winnercount);
			vh.winnername = (TextView) convertView.findViewById(R.id.item_indiana_list_winnername);
			vh.btnShare = (TextView) convertView.findViewById(R.id.item_indiana_list_share);
			vh.winnerParent = (LinearLayout) convertView.findViewById(R.id.winner_parent);

			convertView.setTag(vh);
		} else {
			vh = (RechargeItemHolder) convertView.getTag();
		}

		vh.title.setText(mlist.get(position).getName());
		vh.totalAmount.setText("总需："+(int)mlist.get(position).getTotal_amount()+"人次");
		vh.periods.setText("期号：" +mlist.get(position).getPeriods());

		// The prefix 本期参与： is five characters, so the red span starts at index 5 and covers the
		// number's length. For 123 the text is 本期参与：123人次, indexes 5 to 8 are red, and 人次 keeps
		// the default colour.
		String number="本期参与："+mlist.get(position).getNumber()+"人次";
		stringLenth = String.valueOf(mlist.get(position).getNumber()).length();
		SpannableStringBuilder numberStyle=new SpannableStringBuilder(number);
		numberStyle.setSpan(new ForegroundColorSpan(Color.RED),5,5+stringLenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.number.setText(numberStyle);
		ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(mlist.get(position).getIcon()), vh.image);
		// Both branches set the visibility of the share button and the winner section, because a
		// recycled row may still show the state of the prize it displayed before.
		if(mlist.get(position).getLucky()==null){
			vh.btnShare.setVisibility(View.GONE);
			vh.winnerParent.setVisibility(View.GONE);
		}else{
			vh.winnerParent.setVisibility(View.VISIBLE);
			vh.openTime.setText("揭晓时间："+DateUtils.formatDate(mlist.get(position).getLucky().open_time));
			String count="本期参与："+mlist.get(position).getLucky().count+"人次";
			// count is a string here, so its length gives the span end directly; the prefix is
			// again five characters.
			stringLenth = mlist.get(position).getLucky().count.length();
			SpannableStringBuilder countStyle=new SpannableStringBuilder(count);
			countStyle.setSpan(new ForegroundColorSpan(Color.RED),5,5+stringLenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.winnercount.setText(countStyle);

			String lucky_number="幸运号码："+mlist.get(position).getLucky().lucky_number;
			// 幸运号码： also has five characters, so the same start index colours just the lucky
			// number.
			stringLenth = mlist.get(position).getLucky().lucky_number.length();
			SpannableStringBuilder luckyStyle=new SpannableStringBuilder(lucky_number);
			luckyStyle.setSpan(new ForegroundColorSpan(Color.RED),5,5+stringLenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.lucky.setText(luckyStyle);

			vh.winnername.setText("获奖者："+mlist.get(position).getLucky().nickname );
			// The share button is shown only when the winning user id equals the logged-in user's
			// id.
			if(mlist.get(position).getLucky().user_id.equals(UserAPI.getUserId())){
				vh.btnShare.setVisibility(View.VISIBLE);
			}else{
				vh.btnShare.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on every bind so it captures this row's position, not the
		// position the recycled view was first bound to.
		vh.btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The size check guards against the list shrinking between binding and the tap.
				// The Prize is passed as a Serializable under the key shareprize.
				if(mlist.size() > position&&mlist.get(position)!=null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareprize",mlist.get(position));
					CommonUtils.launchActivity(context, ShareOrderCreateActivity.class,bundle);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row can be rebound without searching its view
	 * hierarchy again.
	 */
	class RechargeItemHolder {
		TextView title;
		TextView openTime;
		TextView periods;
		TextView lucky;
		TextView number;
		TextView winnername;
		TextView winnercount;
		ImageView image;
		LinearLayout winnerParent;
		TextView totalAmount;
		TextView btnShare;
	}
}
