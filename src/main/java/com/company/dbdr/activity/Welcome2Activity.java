/*
 * Shows a three-page image guide in a ViewPager with a FlowIndicator that tracks the selected
 * page. When the user keeps scrolling on the last page, MainActivity is started and this screen
 * closes. The back key is swallowed, so the guide can only be left through that last-page path.
 */
package com.company.dbdr.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.company.dbdr.R;
import com.company.dbdr.adapter.MyViewPageAdapter;
import com.company.dbdr.utils.IntentUtils;
import com.yxz.weight.FlowIndicator;

import java.util.ArrayList;

public class Welcome2Activity extends BaseActivity {

	ViewPager viewPager;
	FlowIndicator indicator;
	ArrayList<View> list;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_welcome2;
	}

	@Override
	void setUpViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
		indicator = (FlowIndicator) findViewById(R.id.myView);
		list = new ArrayList<View>();
		ImageView img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.yindao111);
		list.add(img1);
		ImageView img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.yindao222);
		list.add(img2);
		ImageView img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.yindaoxx);
		list.add(img3);

		MyViewPageAdapter adpater = new MyViewPageAdapter(this, list);
		viewPager.setAdapter(adpater);
		viewPager.setOnPageChangeListener(listener);
		// Indicator dot count matches the page count (three).
		indicator.setCount(list.size());
	}

	@Override
	void setUpListener() {

	}

	/**
	 * Armed by the first scroll report at the last page; a later report at the same position
	 * triggers the exit.
	 */
	private boolean islast = false;

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			indicator.setSeletion(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Example with three pages: the first callback with arg0 == 2 only sets islast, and
			// the next one starts MainActivity; isFinishing() stops further callbacks after
			// finish() from launching it again.
			if (arg0 == list.size() - 1 && islast && !isFinishing()) {
				IntentUtils.startActivity(context, MainActivity.class.getName(),
						null, null);
				finish();
			} else {
				if (arg0 == list.size() - 1) {
					islast = true;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true; every other key goes to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
