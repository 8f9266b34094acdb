/*
 * Shows one category's prizes as a pull-to-refresh list that pages through server results and
 * opens a prize's detail page on tap. setUpViews reads the category id and fires the first page
 * request, and the activity itself receives every response through success or failed. currentPage
 * and currentMode are shared between the pull handlers and success: they decide whether a response
 * replaces the list or is appended and whether the page counter advances. A full page turns on
 * pull-up loading; a short page turns it off again.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.company.dbdr.weight.NavigationView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 分类商品列表
 */
public class CategoryListActivity extends BaseActivity implements
        NavigationView.IOnHeadMenuClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, IAsyncHttpResponseHandler {


    /**
     * Key used twice: the caller's intent must carry a Bundle under this key, and that Bundle must
     * hold the category id as a long under the same key.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";

    private PullToRefreshListView mListView;
    private CategroyListAdapter mAdapter;

    /**
     * Last page successfully shown; it only advances after an appended page arrives, so a failed
     * pull-up asks for the same next page again.
     */
    private int currentPage = 1;
    private long categoryId = 1L;
    // 1: 刷新第一页, 2: 加载下一页
    private int currentMode = 1;

    @Override
    void beforeCreateView() {
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_category_list;
    }

    @Override
    void setUpViews() {
        // The list starts in pull-down-only mode until a full page shows more may exist;
        // setRefreshing shows the spinner before the first request goes out.
        initHeadView(R.id.common_head, R.string.category_product_text, 0, 0,
                0);

        // A missing Bundle makes getBundleExtra return null and this call throw, so callers must
        // always supply it.
        categoryId = getIntent().getBundleExtra(CATEGORY_ID).getLong(
                CategoryListActivity.CATEGORY_ID);

        mListView = (PullToRefreshListView) findViewById(R.id.category_list_refresh_listView);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new CategroyListAdapter(null, CategoryListActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setRefreshing();

        currentMode = 1;
        request(currentPage);
    }

    /**
     * The activity is passed as the response handler, so the result arrives in success under
     * ProductAPI.PRIZE_LIST or in failed.
     */
    void request(int page) {
        ProductAPI.getPrizeList(page, "", "hot", 1,
                categoryId, this, null);
    }

    @Override
    void setUpListener() {
        // Uses mListView, so it needs setUpViews to have run first.
        initHeadViewMenuListener(this);
        mListView.setOnRefreshListener(CategoryListActivity.this);
        mListView.getRefreshableView().setOnItemClickListener(
                CategoryListActivity.this);
    }

    @Override
    public void onClickMoreIccon() {
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A refresh goes back to page 1 in replace mode, so success clears the adapter before
        // adding.
        currentPage = 1;
        currentMode = 1;
        request(currentPage);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Asks for the following page without moving currentPage; success bumps it only once that
        // page has loaded.
        currentMode = 2;
        request(currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions count one row ahead of the adapter's items, so position 1 maps to adapter item
        // 0.
        if (mAdapter != null && mAdapter.getCount() >= position) {
            Bundle bundle = new Bundle();
            Prize prize = mAdapter.getItem(position - 1);
            bundle.putInt("status", prize.getStatus());
            bundle.putSerializable("Prize", prize);
            IntentUtils.startActivity(context,
                    ProductDetailActivity.class.getName(), "BUNDLE_KEY",
                    bundle);
        }
    }

    @Override
    public void start(int request_code) {
    }

    @Override
    public void success(int request_code, String json) {
        // Stops the refresh spinner first, so it ends even when the body is null or the status is
        // not "success".
        mListView.onRefreshComplete();

        if (json != null) {
            Base result = JSONObject.parseObject(json, Base.class);
            if (result.status.equals("success")) {
                switch (request_code){
                    case ProductAPI.PRIZE_LIST: {
                        List<Prize> prizes = JSONArray.parseArray(result.result,
                                Prize.class);
                        // A page of exactly DETAULT_COUNT items hints at more, so pull-up is
                        // enabled; any shorter page means the end was reached.
                        if (prizes.size() == ProductAPI.DETAULT_COUNT) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Example: after a pull-up with currentPage 1 the mode is 2, so page 2 is
                        // appended and currentPage becomes 2; a pull-down resets both to 1 and
                        // replaces the list.
                        if (currentPage == 1 && currentMode == 1) {
                            mAdapter.clear();
                        } else {
                            currentPage++;
                        }
                        mAdapter.addAllAfter(prizes);
                    }
                        break;
                    default:
                        break;
                }
                
                
            }
        }
    }

    @Override
    public void finish(int request_code) {
    }

    @Override
    public void failed(
            String strMsg) {
        // Page and mode are left as they were, so the next pull repeats the same request.
        mListView.onRefreshComplete();
        T.showShort(context, "请求失败，请稍后重试！");
    }
    
}
