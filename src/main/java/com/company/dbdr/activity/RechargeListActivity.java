/*
 * Shows the user's recharge history as a pull-to-refresh list that pages through
 * UserAPI.rechargeHistory. Pull-down resets page to 1 and sets isRefresh; pull-up clears isRefresh
 * and asks for page + 1. The one callback in loadRechargeHistory reads isRefresh to decide whether
 * to replace listItem or append to it and whether to advance page. When a refresh returns no
 * records, the list is hidden and loadEmpty fills recommendLayout with up to nine prize views that
 * open their detail screen.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.adapter.RechargeListAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.model.RechargeItem;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.NetUtils;
import com.company.dbdr.utils.ScreenUtils;
import com.company.dbdr.utils.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private LinearLayout recommendLayout;
	private RelativeLayout emptyParent;
	private RechargeListAdapter adapter;
	private TextView toBuy;

	/**
	 * Last page requested by a successful load; pull-up asks for page + 1.
	 */
	private int page = 1;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<RechargeItem> listItem = new ArrayList<RechargeItem>();
	/**
	 * Set by the pull handlers before each request and read in the response callback; it starts
	 * true so the first load replaces the list.
	 */
	private boolean isRefresh = true;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_rechargehistory;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.rechargehistory_title, 0, R.string.self_recharge_record, 0, 0,R.string.self_recharge);
		listView = (PullToRefreshListView) findViewById(R.id.rechargehistory_listview);
		recommendLayout = (LinearLayout) findViewById(R.id.rechargehistory_scorll_child);
		emptyParent = (RelativeLayout) findViewById(R.id.rechargehistory_empty_parent);
		toBuy = (TextView) findViewById(R.id.rechargehistory_now_db);
		// The first load asks for page 1 with isRefresh still true.
		loadRechargeHistory(page);

		adapter = new RechargeListAdapter(context, listItem);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up; the callback narrows it to PULL_FROM_START when a
		// load-more returns nothing.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	@Override
	void setUpListener() {
		getHeadView().setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RechargeActivity.class));
			}
		});
		toBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle db = new Bundle();
				db.putInt("POSITION", 0);
				// MainActivity opens with POSITION 0, and FLAG_ACTIVITY_CLEAR_TOP clears
				// activities above an existing MainActivity; this screen is then finished.
				IntentUtils.startActivity(context, MainActivity.class.getName(), "POSITION", db,Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});
	}

	private void loadRechargeHistory(int pageNumber) {
		L.e("    333333333      " + pageNumber);
		UserAPI.rechargeHistory(pageNumber, new IAsyncHttpResponseHandler() {
			@Override
			public void success(int requestCode, String response) {
				// The indicator is stopped first, so it ends on every success response whatever
				// the status.
				listView.onRefreshComplete();
				Base base = JSONObject.parseObject(response, Base.class);
				if (base.status.equals("success")) {
					List<RechargeItem> item = JSONArray.parseArray(base.result, RechargeItem.class);
					if (isRefresh) {
						// A refresh restores BOTH, undoing the PULL_FROM_START set when an earlier
						// load-more ran out of records.
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						if (listItem.size() > 0) {
							listItem.clear();
						}
					} else {
						// page moves up on each successful load-more before the item count is
						// checked; for example page 2, a pull-up requests 3, and page becomes 3.
						page++;
					}
					if (item.size() > 0) {
						listItem.addAll(item);
						emptyParent.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						if (isRefresh) {
							loadEmpty();
						} else {
							// No more records: only pull-down stays enabled until the next refresh
							// restores BOTH.
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							T.showShort(context, "已没有更多数据！");
						}
					}
				} else {
					T.showShort(context, "请求失败，请稍后重试！");
				}
			}

			@Override
			public void start(int arg0) {
			}

			@Override
			public void failed(String errString) {
				listView.onRefreshComplete();
			}

			@Override
			public void finish(int requestCode) {
				listView.onRefreshComplete();
			}
		}, getLoading(R.string.watting_hint));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!NetUtils.isConnected(context)) {
			// Offline, no request is sent; the indicator is completed after 1000 ms so it resets.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		} else {
			page = 1;
			isRefresh = true;
			loadRechargeHistory(page);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!NetUtils.isConnected(context)) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		} else {
			isRefresh = false;
			// page is not changed here; only the success callback advances it.
			loadRechargeHistory(page + 1);
		}
	}

	private void loadEmpty() {
		listView.setVisibility(View.GONE);
		emptyParent.setVisibility(View.VISIBLE);
		ProductAPI.getPrizeList(1, null, "", 1, -1L, new IAsyncHttpResponseHandler() {
			@Override
			public void failed(String errString) {
			}

			@Override
			public void finish(int arg0) {
			}

			@Override
			public void start(int arg0) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void success(int requestCode, String response) {
				Base base = JSONObject.parseObject(response, Base.class);
				if (base.status.equals("success")) {
					List<Prize> prizeList = JSONArray.parseArray(base.result, Prize.class);
					// count ends up as the smaller of the list size and nine; 4 prizes give 4
					// views, 15 give 9.
					int count = 9;
					if (prizeList.size() > 9) {
						count = 9;
					} else {
						count = prizeList.size();
					}
					for (int i = 0; i < count; i++) {
						// Declared final so the click listener below can capture this prize.
						final Prize item = prizeList.get(i);
						View view = View.inflate(context, R.layout.item_home_scorller, null);
						// Each view is one third of the screen width, so three fit across.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
						view.setLayoutParams(params);
						ImageView icon = (ImageView) view.findViewById(R.id.item_home_icon);
						ImageView label = (ImageView) view.findViewById(R.id.item_home_label);
						TextView name = (TextView) view.findViewById(R.id.item_home_name);
						TextView time = (TextView) view.findViewById(R.id.item_home_time);

						ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getIcon()), icon);
						// single_price must be numeric text; below 10 the label is hidden, so "5"
						// hides it and "10" shows it.
						if (Float.valueOf(item.getSingle_price()) < 10) {
							label.setVisibility(View.GONE);
						} else {
							label.setVisibility(View.VISIBLE);
						}
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putInt("status", item.getStatus());
								bundle.putSerializable("Prize", item);
								IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", bundle);
							}
						});
						name.setText(item.getTitle());
						// Views are appended to recommendLayout in prize order.
						recommendLayout.addView(view);
					}
				}
			}
		}, null);
	}
}
