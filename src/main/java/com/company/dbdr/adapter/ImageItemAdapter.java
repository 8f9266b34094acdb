/*
 * Pages through ImageInfo images in a ViewPager. Each page is a black LinearLayout holding a
 * zoomable GestureImageView loaded from the thumbnail URL for its path. A tap on a page forwards
 * its position to the optional banner click listener. Page views are created on demand and removed
 * on destroy, and no paging state is saved or restored.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.ImageInfo;
import com.company.dbdr.weight.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.List;

public class ImageItemAdapter extends PagerAdapter {

	private BannerView.IOnBannerViewItemClickListener itemClickListener;

	public void setItemClickListener(
			BannerView.IOnBannerViewItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private List<ImageInfo> imageItems;
	private Context mContext;

	public ImageItemAdapter(List<ImageInfo> imageItems, Context context) {
		this.imageItems = imageItems;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return imageItems == null ? 0 : imageItems.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// One full-size params object is shared by the wrapper and the image, so both fill the
		// page.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout parentView = new LinearLayout(mContext);
		parentView.setBackgroundColor(mContext.getResources().getColor(
				R.color.black));
		parentView.setLayoutParams(params);
		GestureImageView item = new GestureImageView(mContext);
		item.setLayoutParams(params);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, taps do nothing.
				if (itemClickListener != null) {
					itemClickListener.itemClickListener(position);
				}
			}
		});
		parentView.addView(item);
		ImageLoader.getInstance().displayImage(
				ConstantUrl.getThumails(imageItems.get(position).path), item);
		// Any exception from adding the page to the pager is ignored, and the page is still
		// returned.
		try {
			((ViewPager) container).addView(parentView);
		} catch (Exception e) {
		}
		return parentView;
	}

	/**
	 * Removes the page wrapper that instantiateItem returned, which the pager passes back as
	 * object.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because the key returned by instantiateItem is the page view
		// itself.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no state, which matches the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}
}
