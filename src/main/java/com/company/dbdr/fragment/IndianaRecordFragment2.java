/*
 * Lists prize records page by page from UserAPI.getRecord, always passing 2 as its second
 * argument. Pull-down or a tap on the empty layout reloads page 1, and pull-up appends the next
 * page. Each path sets currentPage and isRefresh first, and the single response handler in
 * loadData uses isRefresh to choose between replacing and appending rows in listItem, which the
 * adapter shares. Pull-up is only enabled after a non-empty page. Selecting a row starts the
 * product detail screen with the Prize and its status.
 */
package com.company.dbdr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.activity.ProductDetailActivity;
import com.company.dbdr.adapter.IndianRecordListAdapter;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IndianaRecordFragment2 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private IndianRecordListAdapter adapter;
	private PullToRefreshListView myList;
	/**
	 * Number of the newest appended page. It starts at 1, is reset to 1 on each refresh, and is
	 * raised by one after each successful load-more.
	 */
	private int currentPage = 1;
	private List<Prize> listItem = new ArrayList<Prize>();
	private Context ctx;
	/**
	 * Mode flag read by the success handler: true replaces listItem, while false appends rows and
	 * advances currentPage.
	 */
	private boolean isRefresh = false;
	private CartFragment.IOnclickToHomeListener listener;
	
	private TextView text;
	private Button btn_go;
	private LinearLayout linear;
	
	public IndianaRecordFragment2() {
	}

	/**
	 * Only this constructor supplies ctx and listener. After recreation through the empty
	 * constructor, setUpViews falls back to the base context and listener is null, so the go-home
	 * button has no effect.
	 */
	public IndianaRecordFragment2(Context ctx,CartFragment.IOnclickToHomeListener listener){
		this.ctx = ctx;
		this.listener = listener;
	}
	
	public int getContentViewId() {
		return R.layout.fragment_indiana_record;
	}

	public void setUpViews() {
		if (ctx == null) // 由系统重建时
			ctx = context;
		
		myList = (PullToRefreshListView) findViewById(R.id.fragment_indiana_list);
		text = (TextView) findViewById(R.id.indiana_fragment_textinfo);
		btn_go = (Button) findViewById(R.id.indiana_fragment_go);
		linear = (LinearLayout) findViewById(R.id.indiana_fragment_nonlayout);
		
		// listItem is passed to the adapter, so the handler changes it in place and then calls
		// notifyDataSetChanged.
		adapter = new IndianRecordListAdapter(ctx, listItem);
		myList.setAdapter(adapter);
		
		// Pull-up stays off until the first non-empty page is shown.
		myList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// The first page is requested here as a refresh, with the indicator shown, before the pull
		// callbacks are registered.
		myList.setRefreshing();
		isRefresh = true;
		loadData(currentPage);		
		myList.setOnRefreshListener(this);
		
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.goHome();
				}
			}
		});
		myList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// Subtracting one turns the list position into the adapter index; nothing
						// opens if the item is null.
						Prize item = adapter.getItem(position -1);
						if(item != null){
							bundle.putInt("status", item.getStatus());
							bundle.putSerializable("Prize", item);
							IntentUtils.startActivity(context, ProductDetailActivity.class.getName(),
									"BUNDLE_KEY",bundle);
						}
					}
				});
		
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry from the empty-state layout: reload page 1 and replace the rows.
				currentPage = 1;
				isRefresh = true;
				loadData(currentPage);
			}
		});
	}

	@Override
	public void firstVisiable(boolean isfirstVisiable) {
		
	}

	/**
	 * Requests page p. Whatever the outcome, the handler ends the refresh indicator, and a
	 * response whose status is not success changes nothing else.
	 */
	private void loadData(int p) {
		UserAPI.getRecord(p, 2, new IAsyncHttpResponseHandler() {
			
			@Override
			public void success(int type, String content) {
				myList.onRefreshComplete();
				Base base = JSONObject.parseObject(content, Base.class);
				if (base == null || !base.status.equals("success")) {
					return;
				}

				List<Prize> list = JSONArray.parseArray(
						base.result, Prize.class);
				// Example: after page 1, a pull-up loads page 2 and currentPage goes from 1 to 2.
				// A pull-down afterwards clears listItem and loads page 1 again.
				if (isRefresh) {
					if (listItem.size() > 0) {
						listItem.clear();
					}
				} else {
					currentPage++;
				} 
				// A non-empty page shows the list, hides the empty layout and enables both pull
				// directions.
				if (list != null && list.size() >= 1) {
					linear.setVisibility(View.GONE);
					myList.setVisibility(View.VISIBLE);
					listItem.addAll(list);
					adapter.notifyDataSetChanged();
					myList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// With no rows, a refresh replaces the list with the empty layout, while a
					// load-more disables pull-up, marking the last page.
					if(isRefresh) {
						myList.setVisibility(View.GONE);
						linear.setVisibility(View.VISIBLE);
					}else {
						myList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void start(int type) {

			}

			@Override
			public void finish(int type) {
				myList.onRefreshComplete();
			}
			
			@Override
			public void failed(String content) {
				// Failure shows the empty layout with the no-record message so a tap can retry;
				// the list's visibility is left alone.
				myList.onRefreshComplete();
				text.setText(R.string.indiana_no_record);
				linear.setVisibility(View.VISIBLE);
			}
		}, getLoading(R.string.watting_hint));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {		
		// Offline: skip the request and close the indicator after a one-second delay, keeping the
		// page and rows.
		if(!NetUtils.isConnected(ctx)) {
			myList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					myList.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		currentPage = 1;
		isRefresh = true;
		loadData(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {		
		if(!NetUtils.isConnected(ctx)) {
			myList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					myList.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		isRefresh = false;
		// Requests the page after currentPage without changing it; the success handler advances it
		// only when the response succeeds.
		loadData(currentPage + 1);
	}
	
}
