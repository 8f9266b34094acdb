/*
 * Hosts the app's five main tabs as fragments in a ViewPager that stays in step with a bottom
 * RadioGroup: tapping a radio button moves the pager, and swiping the pager checks the radio
 * button at the same index. setUpViews reads an optional starting tab from the intent, sets up the
 * cart badge and the pager, then asks the server whether an update is due. The home and cart
 * fragments report count changes through listeners, which recount the local cart and refresh the
 * badge. currentPage is shared by the menu handler, the lifecycle overrides and onActivityResult,
 * so each call reaches the visible tab.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.adapter.OldMviewPagerAdapter;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.UpdateAPI;
import com.company.dbdr.fragment.CartFragment;
import com.company.dbdr.fragment.CategoryFragment;
import com.company.dbdr.fragment.FoundFragment;
import com.company.dbdr.fragment.HomeFragment;
import com.company.dbdr.fragment.MineFragment;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.listener.ProductNumListener;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Update;
import com.company.dbdr.weight.BadgeView;
import com.company.dbdr.weight.dialog.UpdateDialog;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	private RadioGroup menuParent;

	private FragmentTransaction transation = null;

	/**
	 * Index 0 to 4 of the visible tab. It can come from the intent's POSITION value, and it is
	 * bounds-checked only in onResume and onPause.
	 */
	private int currentPage = 0;

	private Fragment currentFragment;

	private CartFragment cartFragment;

	private MineFragment mineFragment;

	private ArrayList<Fragment> fragments;

	private BadgeView badge1;

	private UpdateDialog updateDialog;

	private Button button;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	void setUpViews() {
		menuParent = (RadioGroup) findViewById(R.id.bottom_parent);
		menuParent.check(R.id.rb_index);
		mViewPager = (ViewPager) findViewById(R.id.container);
		button = (Button) findViewById(R.id.bt);
		// A caller can open a chosen tab by passing a bundle extra named POSITION that holds an
		// int under the same key. initMenu applies it through setCurrentItem.
		if (getIntent() != null && getIntent().getBundleExtra("POSITION") != null)
			currentPage = getIntent().getBundleExtra("POSITION").getInt("POSITION");
		// The badge is anchored to the bt button and shows the total that updateNum reads.
		badge1 = new BadgeView(this, button);
		badge1.setBadgePosition(2);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(12);
		badge1.setBadgeMargin(5);

		initMenu();

		UpdateAPI.updateVersion(new IAsyncHttpResponseHandler() {
			
			@Override
			public void success(int type, String result) {
				// The update dialog appears only when the server reports success and the request
				// type is UPDATE_2. The start, finish and failed callbacks do nothing.
				Base b = JSONObject.parseObject(result, Base.class);
				if (b.status.equals("success") && type == UpdateAPI.UPDATE_2) {
					Update update = JSONArray.parseObject(b.result,Update.class);
					showUpdateDialog(update);
				}
			}
			
			@Override
			public void start(int type) {
				
			}
			
			@Override
			public void finish(int type) {
				
			}
			
			@Override
			public void failed(String error) {
				
			}
		});
	}

	/**
	 * The dialog is built and filled from the first update it receives. On later calls the
	 * existing dialog is shown again without refreshing its content, whatever flag and
	 * isNeedUpdate hold.
	 */
	public void showUpdateDialog(Update update){
		if (update.flag == 1 && DBApplication.isNeedUpdate) {
			if(updateDialog == null){
				updateDialog = new UpdateDialog(context);
				updateDialog.updateView(update);
				updateDialog.show();
			}else{
				updateDialog.show();
			}
		}else{
			if(updateDialog == null){
				updateDialog = new UpdateDialog(context);
				updateDialog.updateView(update);
				updateDialog.show();
			}else{
				updateDialog.show();
			}
		}
	}
	
	public void updateNum() {
		// Reads the total from LitePalAPI.getSum. A total of 3 shows "3" on the badge, while 0
		// hides the badge.
		int totle = LitePalAPI.getSum();
		if (badge1 != null && totle >= 1) {
			badge1.setText(totle + "");
			badge1.show();
		} else {
			badge1.hide();
		}
	}

	public void initMenu() {
		// The order here fixes the pager positions: 0 home, 1 category, 2 found, 3 cart, 4 mine.
		// It must match the indexes in onCheckedChanged and the radio child order that
		// onPageSelected relies on.
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment(new ProductNumListener() {
			
			@Override
			public void ChangeNum(int number) {
				updateNum();
			}
		}));
		fragments.add(new CategoryFragment());
		fragments.add(new FoundFragment());
		cartFragment = new CartFragment(new CartFragment.IOnclickToHomeListener() {
			
			@Override
			public void goHome() {
				// Lets the cart send the user back to the home tab. The page change then checks
				// the home radio button through onPageSelected.
				currentPage = 0;
				mViewPager.setCurrentItem(currentPage);
			}
		});
		cartFragment.setNumListener(new ProductNumListener() {
			
			@Override
			public void ChangeNum(int number) {
				updateNum();
			}
		});
		fragments.add(cartFragment);
		mineFragment = new MineFragment();
		fragments.add(mineFragment);
		// A limit of 5 is more than the four neighbours any page can have, so the pager keeps
		// every fragment alive instead of recreating it.
		mViewPager.setOffscreenPageLimit(5);
		OldMviewPagerAdapter adapter = new OldMviewPagerAdapter(this, fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(currentPage);
	}

	@Override
	void setUpListener() {
		menuParent.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to its pager index. An unknown id leaves currentPage unchanged.
		switch (checkedId) {
		case R.id.rb_index:
			currentPage = 0;
			break;
		case R.id.rb_watting_pay:
			currentPage = 1;
			break;
		case R.id.rb_watting_revice:
			currentPage = 2;
			break;
		case R.id.rb_goods_car:
			currentPage = 3;
			break;
		case R.id.rb_onself:
			currentPage = 4;
			break;

		default:
			break;
		}
		mViewPager.setCurrentItem(currentPage);
		// Refreshes the newly selected tab: home gets setSelectionTop(false), cart resets its
		// header edit state and reloads its list, and mine is resumed by hand.
		if ( fragments != null && fragments.size() > 1 && currentPage == 0 &&  fragments.get(currentPage) != null) {
			((HomeFragment)fragments.get(currentPage)).setSelectionTop(false);
		}else if(currentPage == 3 && cartFragment != null){
			cartFragment.changeHeadEditForMain();
			cartFragment.updateList();

		}else if(currentPage == 4 && mineFragment != null){
			mineFragment.onResume();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Assumes each child of the menu is a RadioButton in pager order. Checking it fires
		// onCheckedChanged, which sets currentPage to the same index.
		if (menuParent != null)
			((RadioButton) menuParent.getChildAt(position)).setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateNum();
		// Forwards the lifecycle call only to the visible tab. The size check skips the call when
		// a currentPage taken from the intent is out of range.
		if (fragments != null && fragments.size() > currentPage && fragments.get(currentPage) != null) {
			fragments.get(currentPage).onResume();
		} 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (fragments != null && fragments.size() > currentPage && fragments.get(currentPage) != null) {
			fragments.get(currentPage).onPause();
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and consumes the event, even while the update dialog
		// is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(updateDialog != null && updateDialog.isShowing()){
				updateDialog.getFlag();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the mine tab receives activity results, and only while it is the current page.
		if(currentPage == 4){
			mineFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
