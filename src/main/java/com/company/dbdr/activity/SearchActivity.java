/*
 * Shows prize search results in a pull-to-refresh list that pages through ProductAPI.getPrizeList.
 * A keyword arrives either in the launching intent's bundle or from the search icon, and every
 * request uses the stored keyWrod with the activity itself as the response handler. currentPage
 * and currentMode carry paging state between the pull gestures and success. A pull down or a new
 * search replaces the list from page 1, while a pull up asks for the next page and only advances
 * the counter once that page arrives. Tapping a row opens ProductDetailActivity with that Prize.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.adapter.CategroyListAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.CustomEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IAsyncHttpResponseHandler{

	private ImageView back;
	private CustomEditText content;
	private ImageView search;
	private PullToRefreshListView mListView;
	private CategroyListAdapter mAdapter;
	private String keyWrod;
	/**
	 * Last page shown; only success moves it past 1, and only after a load-more page arrives.
	 */
	private int currentPage = 1;
	/**
	 * 1 means the next result replaces the list, and 2 means it is appended.
	 */
	private int currentMode = 1;
	
	@Override
	void beforeCreateView() {
		
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_search;
	}

	@Override
	void setUpViews() {
		back = (ImageView) findViewById(R.id.search_back);
		content = (CustomEditText) findViewById(R.id.search_content);
		search = (ImageView) findViewById(R.id.ic_search);
		
		mListView = (PullToRefreshListView) findViewById(R.id.content_listView);
		// Only pull-down is allowed at first; success switches pull-up on once a full page comes
		// back.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new CategroyListAdapter(null, this);
		mListView.setAdapter(mAdapter);
		mListView.setRefreshing();
		// With no bundle, nothing is fetched until the user searches.
		if(getIntent().getBundleExtra("BUNDLE_KEY") != null){
			keyWrod = getIntent().getBundleExtra("BUNDLE_KEY").getString("search");
			content.setText(keyWrod);
			request(currentPage);
		}
	}

	void request(int currentPage){
		ProductAPI.getPrizeList(currentPage,keyWrod,"",1,0, this, getLoading(-1));
	}
	@Override
	void setUpListener() {
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				currentMode = 1;
				request(currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage is left alone here: with currentPage 1 this asks for page 2, and
				// success bumps currentPage to 2 only if that page loads.
				currentMode = 2;
				request(currentPage+1);
			}
		});
		mListView.getRefreshableView().setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_back:
			finish();
			break;
		case R.id.ic_search:
			keyWrod = content.getText().toString().trim();
			// Blank or space-only input is ignored, leaving the current list in place.
			if(!TextUtils.isEmpty(keyWrod)){
				currentPage = 1;
				currentMode = 1;
				request(currentPage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void start(int requestCode) {
		
	}

	@Override
	public void success(int requestCode, String content) {
		// Ends the refresh indicator first, so it stops even when the status is not "success".
		mListView.onRefreshComplete();
		Base base = JSONObject.parseObject(content, Base.class);
		if(base.status.equals("success")){
			switch(requestCode){
			case ProductAPI.PRIZE_LIST:
				List<Prize> list = JSONArray.parseArray(base.result,Prize.class);
				// A page exactly DETAULT_COUNT long may have more after it, so pull-up is enabled;
				// a shorter page marks the end.
				if(list.size() == ProductAPI.DETAULT_COUNT) mListView.setMode(PullToRefreshBase.Mode.BOTH);
				else mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if(currentPage == 1 && currentMode == 1) mAdapter.clear();
				else currentPage ++;
				mAdapter.addAllAfter(list);
				break;
			}
		}
	}

	@Override
	public void failed(String msg) {
		mListView.onRefreshComplete();
		// currentPage is unchanged on failure, so pulling up again asks for the same page.
		T.showShort(context, "请求失败，请稍后重试！");
	}

	@Override
	public void finish(int requestCode) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter != null && mAdapter.getCount() >= position){
			Bundle bundle = new Bundle();
			// The list's positions include the pull-to-refresh header row, hence position-1 to
			// reach the adapter item.
			Prize item = mAdapter.getItem(position-1);
			bundle.putInt("status",item.getStatus());
			bundle.putSerializable("Prize",item );
			IntentUtils.startActivity(context, ProductDetailActivity.class.getName(),"BUNDLE_KEY",bundle);
		}
	}



}
