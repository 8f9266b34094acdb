/*
 * Shows a list of ImageInfo images in a ViewPager, with one dot per image when there is more than
 * one, and closes when an image is tapped. Callers open it through the static startActivity, which
 * packs the list into a bundle; setUpViews reads the list back under the same PATHS key.
 * onPageSelected moves the focused dot to the current page.
 */
package com.company.dbdr.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.company.dbdr.R;
import com.company.dbdr.adapter.ImageItemAdapter;
import com.company.dbdr.model.ImageInfo;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.weight.BannerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrowserImageActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	public static final String PATHS = "paths";
	private ViewPager mViewPager;
	private List<ImageInfo> imageItems;
	private ImageItemAdapter mAdapter;
	private LinearLayout pointParent;
	/**
	 * One dot per image, in page order; empty when there is a single image.
	 */
	protected ArrayList<ImageView> points;
	/**
	 * Dot index focused most recently, starting at 0.
	 */
	private int oldPosition = 0;

	public static final void startActivity(Context context,
			List<ImageInfo> pathList) {
		Bundle bundle = new Bundle();
		// The cast requires the list's runtime type to be Serializable; PATHS names both the
		// bundle entry and the intent extra.
		bundle.putSerializable(PATHS, (Serializable) pathList);
		IntentUtils.startActivity(context,
				BrowserImageActivity.class.getName(), PATHS, bundle);
	}

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_browser_image;
	}

	@SuppressWarnings("unchecked")
	@Override
	void setUpViews() {
		initHeadView(R.id.common_head, 0, R.string.photo_browse_text, 0, 0);
		pointParent = (LinearLayout) findViewById(R.id.point_parent);
		mViewPager = (ViewPager) findViewById(R.id.browser_viewpager);
		points = new ArrayList<ImageView>();
		imageItems = (List<ImageInfo>) getIntent().getBundleExtra(
				PATHS).getSerializable(PATHS);
		mAdapter = new ImageItemAdapter(imageItems, context);
		mAdapter.setItemClickListener(new BannerView.IOnBannerViewItemClickListener() {
			
			@Override
			public void itemClickListener(int index) {
				finish();
			}
		});
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The dots are 15 by 15 pixels with 5-pixel margins, since LinearLayout.LayoutParams takes
		// pixel values.
		if(imageItems.size()>1){
			for (int i = 0; i < imageItems.size(); i++) {
				ImageView imageView = (ImageView) View.inflate(this,
						R.layout.point, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
				lp.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(lp);
				points.add(imageView);
				pointParent.addView(imageView);
			}
		}
		
	}

	@Override
	void setUpListener() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The modulo maps the page position onto an image index, e.g. with 4 images position 6
		// gives index 2.
		int newIndex = position % imageItems.size();
		points.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		points.get(newIndex).setBackgroundResource(R.drawable.dot_focused);
		// Recorded so the next selection can reset this dot to normal.
		oldPosition = newIndex;
	}
}
