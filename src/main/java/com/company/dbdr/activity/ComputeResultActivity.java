/*
 * Shows how a prize's result was computed for one period. The prize id and period come from the
 * intent, defaulting to 0 when absent, and are sent in a single detail request. From the "success"
 * reply it reads two fields of the result object: "time" for the header line and "list" for the
 * rows. The rows are appended to a non-scrolling list through showList.
 */
package com.company.dbdr.activity;

import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.adapter.ComputeAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.ComputeItem;
import com.company.dbdr.utils.L;
import com.company.dbdr.weight.NoScorllerListView;

import java.util.List;

/**
 * 计算详情
 */
public class ComputeResultActivity extends BaseActivity {
	/**
	 * NoScorllerListView, used for the rows.
	 */
	private NoScorllerListView listView;
	private TextView lastTime;
	private long prize_id;
	private int periods;
	private ComputeAdapter mAdapter;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_compute;
	}

	@Override
	void setUpViews() {

		initHeadView(R.id.compute_navigation_title, R.string.compute_title, 0,
				0, 0);
		prize_id = getIntent().getLongExtra("prize_id", 0);
		periods = getIntent().getIntExtra("periods", 0);
		L.i("id" + prize_id + "期数" + periods);
		listView = (NoScorllerListView) findViewById(R.id.compute_listview);

		lastTime = (TextView) findViewById(R.id.last_time);
		mAdapter = new ComputeAdapter(context);
		listView.setAdapter(mAdapter);

		ProductAPI.getCalcDetail(prize_id, periods,
				new IAsyncHttpResponseHandler() {

					@Override
					public void success(int request_code, String msg) {
						Log.e("详情", " json " + msg);
						if (msg != null) {
							Base result = JSONObject.parseObject(msg,
									Base.class);

							// A null parse result or a non-success status leaves both the time
							// text and the list empty.
							if (result != null
									&& result.status.equals("success")) {

								// "time" is set before the list is parsed, so it still shows if
								// the list part fails.
								String time = JSONObject.parseObject(
										result.result).getString("time");
								lastTime.setText(getString(
										R.string.compute_time_text, time));
								// A NullPointerException while reading "list" is swallowed,
								// leaving the list empty while the time text stays.
								try {
									List<ComputeItem> items = JSONArray
											.parseArray(
													JSONObject
															.parseObject(
																	result.result)
															.getString("list"),
													ComputeItem.class);

									if (items != null) {
										showList(items);
									}
								} catch (NullPointerException e) {
								}

							}
						}
					}

					@Override
					public void start(int request_code) {

					}

					@Override
					public void finish(int request_code) {

					}

					// Failures are ignored, so the screen keeps an empty list and time text.
					@Override
					public void failed(String strMsg) {

					}
				}, getLoading(-1));
	}

	@Override
	void setUpListener() {
	}

	/**
	 * Appends rather than replaces; it is called once per successful reply, so rows would add up
	 * if the request were ever repeated.
	 */
	public void showList(final List<ComputeItem> items) {
		mAdapter.addAllAfter(items);
	}

}
