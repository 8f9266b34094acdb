/*
 * Shows the home screen: a banner carousel, a rotating notice of recent winners, and a paged grid
 * of prizes that can be sorted by popularity, newest, progress or required people. Requests go out
 * through ProductAPI with this fragment as the callback, and success() routes each reply by its
 * flag to the grid, the banner or the notice list. The sort fields currentOrder, desc and
 * currentPage are shared by the sort buttons and both pull directions, so every list request uses
 * the current sort. The notice rotates on a background scheduler that posts to a Handler, started
 * on resume or when winners arrive and stopped on pause or destroy.
 */
package com.company.dbdr.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.activity.CommonWebView;
import com.company.dbdr.activity.ProductDetailActivity;
import com.company.dbdr.activity.SearchActivity;
import com.company.dbdr.activity.SettingActivity;
import com.company.dbdr.adapter.HomeGridAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.listener.ProductNumListener;
import com.company.dbdr.model.Banner;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.LuckyPrize;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.DateUtils;
import com.company.dbdr.utils.DensityUtils;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.weight.BannerView;
import com.company.dbdr.weight.NoScorllerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		IAsyncHttpResponseHandler {
	private NoScorllerGridView mGridView;
	private BannerView mBannerView;
	private PullToRefreshScrollView mPullScrollView;
	private HomeGridAdapter homeAdapter;
	private List<Prize> prizeList;
	private RadioGroup homeMidMenu;
	private RadioButton person;
	private ProductNumListener numListener;
	/**
	 * Sort key sent with every list request; selectRequest() replaces it and pull-up keeps it.
	 */
	private String currentOrder = "hot";
	/**
	 * One-based page of the grid; success() steps it back when a later page comes back empty.
	 */
	private int currentPage = 1;
	/**
	 * Sort direction used with "person": 1 shows the down icon and 0 the up icon; selectRequest()
	 * sets it to -1 for the other orders.
	 */
	private int desc = 1;
	private ImageView leftIcon, rightIcon;

	public HomeFragment() {
	}

	public HomeFragment(ProductNumListener numListener) {
		this.numListener = numListener;
	}

	/**
	 * 设置 listview是否回到顶部
	 */
	public void setSelectionTop(final boolean isRefresh) {
		if (mPullScrollView != null)
			mPullScrollView.getRefreshableView().post(new Runnable() {

				@Override
				public void run() {
					mPullScrollView.getRefreshableView()
							.smoothScrollTo(0, isRefresh ? DensityUtils.dp2px(
									context, 260f) : 0);
				}
			});
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_home;
	}

	@Override
	public void setUpViews() {
		leftIcon = (ImageView) findViewById(R.id.home_head_back);
		rightIcon = (ImageView) findViewById(R.id.home_head_more);

		mBannerView = (BannerView) findViewById(R.id.home_banner_top);
		noticeText = (TextView) findViewById(R.id.home_notice_text);
		person = (RadioButton) findViewById(R.id.need_pople_tv);
		homeMidMenu = (RadioGroup) findViewById(R.id.home_mid_select_parent);
		mGridView = (NoScorllerGridView) findViewById(R.id.home_bottom_grid);
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.home_pull_refresh_scrollview);
		// 默认显示人气
		homeAdapter = new HomeGridAdapter(null, context);
		mGridView.setAdapter(homeAdapter);
		// Passed on to the adapter so item views can report to the listener given to the
		// constructor, which is null when the no-argument constructor was used.
		homeAdapter.setNumListener(numListener);
		homeMidMenu.check(R.id.popularity_tv);
		setUpListener();
	}

	void setUpListener() {
		person.setOnClickListener(this);
		findViewById(R.id.progress_tv).setOnClickListener(this);
		findViewById(R.id.popularity_tv).setOnClickListener(this);
		findViewById(R.id.newest_tv).setOnClickListener(this);

		noticeText.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mPullScrollView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against a click on a position the adapter no longer holds, for example just after
		// clear() on a new first page.
		if (homeAdapter != null && homeAdapter.getCount() > position) {
			Bundle bundle = new Bundle();
			Prize item = homeAdapter.getItem(position);
			bundle.putInt("status", item.getStatus());
			bundle.putSerializable("Prize", item);
			IntentUtils.startActivity(context,
					ProductDetailActivity.class.getName(), "BUNDLE_KEY",
					bundle);
		}
	}

	@Override
	public void firstVisiable(boolean isVisibleToUser) {
		// Always asks for "hot" with the current desc, to match the popularity button checked in
		// setUpViews().
		ProductAPI.getPrizeList(currentPage, null, "hot", desc, -1, this,
				getLoading(-1));
		ProductAPI.getBannerList(this, null);
		ProductAPI.getLuckyPrize(this, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Drawable drawable = null;
		switch (v.getId()) {
		// 跑马灯
		case R.id.home_notice_text:
			// itemLucky is only set once the Handler has shown a winner, so a click before the
			// first tick does nothing.
			if (itemLucky == null)
				break;
			Bundle bundle = new Bundle();
			bundle.putString("id", itemLucky.prize_id);
			IntentUtils.startActivity(context,
					ProductDetailActivity.class.getName(), "BUNDLE_KEY",
					bundle);
			break;
		// 人气选项
		case R.id.popularity_tv:
			selectRequest("hot");
			break;
		// 最新选项
		case R.id.newest_tv:
			selectRequest("new");
			break;
		// 进度选项
		case R.id.progress_tv:
			selectRequest("progress");
			break;
		// 所需人数排序
		case R.id.need_pople_tv:
			// Cycles the direction only when "person" is already the order: -1 becomes 1 (down), 1
			// becomes 0 (up), 0 becomes 1. The first click from another order leaves rId at -1, so
			// the icon stays disabled and the request goes out with desc -1; a second click then
			// shows the down icon.
			int rId = -1;
			if (currentOrder.equals("person") && desc == -1) {
				desc = 1;
				rId = R.drawable.ic_home_total_down;
			} else if (currentOrder.equals("person") && desc == 1) {
				desc = 0;
				rId = R.drawable.ic_home_total_up;
			} else if (currentOrder.equals("person") && desc == 0) {
				desc = 1;
				rId = R.drawable.ic_home_total_down;
			}
			drawable = getResources().getDrawable(
					rId == -1 ? R.drawable.ic_home_total_disable : rId);
			person.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			selectRequest("person");
			break;
		case R.id.home_head_back:// 搜索
			IntentUtils.startActivity(context,
					SearchActivity.class.getName(), null, null);
			break;
		case R.id.home_head_more:// 设置
			IntentUtils.startActivity(context,
					SettingActivity.class.getName(), null, null);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Ends the pull indicator at once; the reply handlers call it again when the requests
		// finish.
		mPullScrollView.onRefreshComplete();
		// Marks this load as a refresh so that setSelectionTop() in success() scrolls to 260dp
		// instead of 0.
		isRefresh = true;
		currentPage = 1;
		ProductAPI.getPrizeList(currentPage, null, currentOrder, desc, -1, this,
				null);
		ProductAPI.getBannerList(this, null);
		ProductAPI.getLuckyPrize(this, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mPullScrollView.onRefreshComplete();
		isRefresh = false;
		// Moves ahead before the reply; if the page comes back empty, success() moves it back so
		// the next pull asks for the same page again.
		currentPage++;
		ProductAPI.getPrizeList(currentPage, null, currentOrder, desc, -1, this,
				null);
	}

	@SuppressWarnings("deprecation")
	private void selectRequest(String order) {
		// Leaving the "person" order greys its icon and sets desc to -1; the check on desc skips
		// the reset when it is already -1.
		if (!order.equals("person") && desc != -1) {
			Drawable drawable = null;
			desc = -1;
			drawable = getResources().getDrawable(
					R.drawable.ic_home_total_disable);
			person.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		}
		currentOrder = order;
		currentPage = 1;
		ProductAPI.getPrizeList(currentPage, null, currentOrder, desc, -1, this,
				getLoading(-1));
	}

	@Override
	public void start(int flag) {
	}

	@Override
	public void success(int flag, String json) {
		mPullScrollView.onRefreshComplete();
		Base base = JSONObject.parseObject(json, Base.class);
		// Replies whose status is not "success" are ignored, so the grid, banner and notice keep
		// their current content.
		if (base.status.equals("success")) {
			if (flag == ProductAPI.PRIZE_LIST) {
				prizeList = JSONArray.parseArray(base.result, Prize.class);
				// A first page replaces the grid and scrolls; later pages are appended after the
				// items already shown.
				if (currentPage == 1) {
					homeAdapter.clear();
					setSelectionTop(isRefresh);
				}
				// For example, an empty page 3 sets currentPage back to 2, so the next pull-up
				// requests page 3 again.
				if ((prizeList == null || prizeList.size() < 1) && currentPage > 1) {
					currentPage--;
				}
				homeAdapter.addAllAfter(prizeList);
			} else if (flag == ProductAPI.HOME_BANNER) {
				List<Banner> banners = JSONArray.parseArray(base.result,
						Banner.class);
				mBannerView.setBannersWithMatchParent(banners);
				// Set again after each banner reply, so clicks resolve against the banners just
				// loaded.
				BannerOnClick();
			} else if (flag == ProductAPI.PRIZE_LUCKY) {
				luckyPrizes = JSONArray.parseArray(base.result,
						LuckyPrize.class);
				// Starts rotation only if it is not already running; the list itself is read on
				// each tick.
				luckPrizeStart();
			}
		}

	}

	public void luckPrizeStart() {
		// The flag stops onResume() and a winners reply from creating a second scheduler.
		if (!isStart) {
			isStart = true;
			// A new executor is needed on each start because luckPrizeStop() shuts the previous
			// one down and it cannot be reused.
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0,
					3000, TimeUnit.MILLISECONDS);
		}
	}

	public void luckPrizeStop() {
		isStart = false;
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	public void BannerOnClick() {
		mBannerView
				.setItemClickListener(new BannerView.IOnBannerViewItemClickListener() {

					@Override
					public void itemClickListener(int position) {
						Bundle bundle = new Bundle();
						Banner item = mBannerView.getItem(position);
						// Banner type picks the target: "search" opens search with the value as
						// query, "web" opens the web view on the value as URL, "prize" opens the
						// detail page with the value as id; other types do nothing.
						if (item.type.equals("search")) {
							bundle.putString("search", item.value);
							IntentUtils.startActivity(context,
									SearchActivity.class.getName(),
									"BUNDLE_KEY", bundle);
						} else if (item.type.equals("web")) {
							Intent intent = new Intent(getActivity(),
									CommonWebView.class);
							intent.putExtra("webview_title_id", "活动");
							intent.putExtra("webview_intent_url", item.value);
							startActivity(intent);
						} else if (item.type.equals("prize")) {
							bundle.putSerializable("id", item.value);
							IntentUtils
									.startActivity(
											context,
											ProductDetailActivity.class
													.getName(),
											"BUNDLE_KEY", bundle);
						}
					}
				});
	}

	@Override
	public void failed(String message) {
		mPullScrollView.onRefreshComplete();
	}

	@Override
	public void finish(int flag) {
		mPullScrollView.onRefreshComplete();
	}

	private static final int NOTICE_IN = 0x112;

	private static final int NOTICE_OUT = 0x113;

	private TextView noticeText;

	private List<LuckyPrize> luckyPrizes;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment and the views can be touched from here.
	 */
	Handler hanlder = new Handler() {
		// 处理子线程给我们发送的消息。
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case NOTICE_IN:
				if (luckyPrizes != null && luckyPrizes.size() >= 1) {
					// currentIndex only increases and is wrapped by the list size: with 3 winners
					// the ticks show indexes 1, 2, 0, 1.
					currentIndex++;
					itemLucky = luckyPrizes.get(currentIndex
							% luckyPrizes.size());
					noticeText
							.setText(context.getResources().getString(
									R.string.gongxi_text)
									+ itemLucky.nickname
									+ " "
									+ DateUtils
											.convertTimeToFormat(itemLucky.open_time)
									+ context.getResources().getString(
											R.string.huode_text)
									+ itemLucky.title);
					noticeText.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.notice_anitation));
				}
				break;
			}

		}
	};
	private LuckyPrize itemLucky;
	private int currentIndex = 0;
	private boolean isStart = false;
	private boolean isRefresh = false;

	@Override
	public void onResume() {
		super.onResume();
		luckPrizeStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		luckPrizeStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		luckPrizeStop();
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread every 3000 ms; it only posts a message so the text
			// change happens in the Handler.
			synchronized (hanlder) {
				hanlder.sendEmptyMessageDelayed(NOTICE_IN, 0);
			}
		}

	}

}
