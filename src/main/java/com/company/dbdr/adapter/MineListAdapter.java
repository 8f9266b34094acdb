/*
 * Shows a menu list where each row is described by a map. ItemTitle holds a string resource id and
 * ItemImage a drawable resource id. ItemVisible turns the right-hand image on when it equals 1.
 * Rows are recycled, with a ViewHodler kept in the view's tag.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.dbdr.R;

import java.util.HashMap;
import java.util.List;

public class MineListAdapter extends BaseAdapter {
	private Context c;
	private List<HashMap<String, Object>> mlist;
	public MineListAdapter(Context c, List<HashMap<String, Object>> mlist) {
		super();
		this.c = c;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read without a check.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.item_self, null);
			vh = new ViewHodler();
			vh.leftImageView = (ImageView) convertView
					.findViewById(R.id.item_self_leftimage);
			vh.midTitle = (TextView) convertView
					.findViewById(R.id.item_self_text);
			vh.rightImageView = (ImageView) convertView
					.findViewById(R.id.item_self_noting);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// ItemTitle must be stored as an Integer; it is looked up in the resources rather than
		// shown as a number.
		vh.midTitle.setText(c.getResources().getString(((Integer)mlist.get(position).get("ItemTitle")).intValue()));
		// ItemImage goes through String.valueOf and is then parsed, so it may be stored either as
		// an Integer or as a numeric string.
		vh.leftImageView.setImageResource(Integer.valueOf(String.valueOf(mlist.get(position).get("ItemImage"))));
		// Any value other than 1, such as 0, hides the right image. Both branches are needed
		// because rows are reused.
		if (Integer.valueOf(String.valueOf(mlist.get(position).get("ItemVisible"))).intValue()==1){
			vh.rightImageView.setVisibility(View.VISIBLE);
		} else {
			vh.rightImageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHodler {
		ImageView leftImageView;
		TextView midTitle;
		ImageView rightImageView;
	}
}
