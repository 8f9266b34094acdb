/*
 * Binds Comment records to list rows through the ListAdapter hooks for layout id, holder creation
 * and item binding. Each row shows the poster's avatar, name, formatted time and text, plus the
 * goods name and period. Up to three picture thumbnails sit in a container that is hidden when the
 * comment has no pictures.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.Comment;
import com.company.dbdr.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShareOrderAdapter extends ListAdapter<Comment> {

	public ShareOrderAdapter(List<Comment> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_share_order;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		// The holder returned here is cast back to ShareHolderView in setItemView, so the two
		// methods must agree on the type.
		ShareHolderView hold = new ShareHolderView();
		hold.shareIcon = (ImageView) contentView.findViewById(R.id.share_order_icon);
		hold.shareName = (TextView) contentView.findViewById(R.id.item_user_name);
		hold.shareTime = (TextView) contentView.findViewById(R.id.item_time);
		hold.shareContent = (TextView) contentView.findViewById(R.id.item_content);
		hold.productName = (TextView) contentView.findViewById(R.id.item_product_name);
		hold.periodTv = (TextView) contentView.findViewById(R.id.item_period_num);
		hold.picParent = (LinearLayout) contentView.findViewById(R.id.pic_parent);
		hold.pic1 = (ImageView) contentView.findViewById(R.id.imageView2);
		hold.pic2 = (ImageView) contentView.findViewById(R.id.imageView3);
		hold.pic3 = (ImageView) contentView.findViewById(R.id.imageView4);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView holder, Comment item) {
		ShareHolderView hold = (ShareHolderView) holder;
		// The comment's user and goods must be non-null, since their fields are read without
		// checks.
		hold.shareName.setText(item.getUser().nickname);
		hold.shareTime.setText(DateUtils.formatDate(item.getTime()));
		hold.shareContent.setText(item.getContent());
		hold.productName.setText(item.getGoods().getName());
		// Appending an empty string makes periods text; an int passed to setText would be taken as
		// a string resource id.
		hold.periodTv.setText(item.getPeriods()+"");

		ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getUser().face), hold.shareIcon);
		// A null or empty picture list hides the whole container, so no stale thumbnails from a
		// recycled row stay visible.
		if( item.getPic()==null|| item.getPic().size() < 1){
			hold.picParent.setVisibility(View.GONE);
		}else{
			hold.picParent.setVisibility(View.VISIBLE);
			// Each branch sets all three picture views explicitly, because the row may be reused
			// from a comment with a different picture count. With one picture, pic1 is shown and
			// pic2 and pic3 are hidden.
			if( item.getPic().size() == 1){
				hold.pic1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(0)), hold.pic1);
				hold.pic2.setVisibility(View.GONE);
				hold.pic3.setVisibility(View.GONE);
			} else if( item.getPic().size() == 2){
				hold.pic1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(0)), hold.pic1);
				hold.pic2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(1)), hold.pic2);
				hold.pic3.setVisibility(View.GONE);
			}else if( item.getPic().size() == 3){
				hold.pic1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(0)), hold.pic1);
				hold.pic2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(1)), hold.pic2);
				hold.pic3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(2)), hold.pic3);
			} else if( item.getPic().size() == 4){
				hold.pic1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(0)), hold.pic1);
				hold.pic2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(1)), hold.pic2);
				hold.pic3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(2)), hold.pic3);
			}else if( item.getPic().size() == 5){
				hold.pic1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(0)), hold.pic1);
				hold.pic2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(1)), hold.pic2);
				hold.pic3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getPic().get(2)), hold.pic3);
			}
		}
	}

	/**
	 * Caches the row's views; picParent wraps the three thumbnails pic1 to pic3.
	 */
	class ShareHolderView extends HolderView {
		private ImageView shareIcon;
		private TextView shareName;
		private TextView shareTime;
		private TextView shareContent;
		private TextView resultWarn;
		private TextView productName;
		private TextView periodTv;
		private RelativeLayout contentParent;
		private LinearLayout picParent;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
	}

}
