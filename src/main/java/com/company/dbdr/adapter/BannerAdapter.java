/*
 * Pager adapter for an endlessly scrolling banner. It reports Integer.MAX_VALUE pages and maps
 * each pager position onto the banner list with a modulo. Each page is an inflated ImageView whose
 * picture is loaded by ImageLoader from the banner's pic thumbnail URL. Clicks report the list
 * index, not the pager position, to an optional listener. Pages are removed when destroyed, and no
 * state is saved or restored.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.model.Banner;
import com.company.dbdr.weight.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private int mItemWidth;
    private DisplayImageOptions mDisplayImageOptions;

    private List<Banner> mBannerModels;
    private BannerView.IOnBannerViewItemClickListener itemClickListener;

    public void setItemClickListener(BannerView.IOnBannerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerAdapter( List<Banner> models,Context context) {
        mBannerModels = models;
        mContext = context;

    }


	@Override
	public int getCount() {
		// Effectively unbounded so the pager can keep scrolling; positions wrap in
		// instantiateItem.
		return Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View parent, final int position) {
		// Example with three banners: position 7 gives index 1. The list must be non-empty,
		// because a size of zero makes this modulo throw ArithmeticException.
		final int pos = position % mBannerModels.size();
		Banner model = mBannerModels.get(pos);
		ImageView imageView = (ImageView) View.inflate(mContext,
				R.layout.item_banner_top, null);
		ImageLoader.getInstance().displayImage(
				ConstantUrl.getThumails(model.pic), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; without one, taps do nothing.
				if (itemClickListener != null)
					itemClickListener.itemClickListener(pos);
			}
		});
		// The page view is returned even if adding it to the pager throws.
		try {
			// view父容器
			((ViewPager) parent).addView(imageView);
		} catch (Exception e) {
		}
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the
		// list.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}
}
