/*
 * Shows product categories in a pull-to-refresh list loaded with ProductAPI.getCategoryList, and
 * opens CategoryListActivity for a tapped category. Data is requested when the fragment first
 * becomes visible and on each pull-down. When isRefresh is true, a successful response replaces
 * the adapter contents; otherwise it appends to them. Success, failure and finish all end the
 * refresh spinner.
 */
package com.company.dbdr.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.company.dbdr.R;
import com.company.dbdr.activity.CategoryListActivity;
import com.company.dbdr.adapter.FragmentCategoryAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Category;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.L;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 分类
 */
public class CategoryFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, IAsyncHttpResponseHandler, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView categoryListView;
    private FragmentCategoryAdapter mAdapter;
    private List<Category> categoryList;
    int result = 0;
    /**
     * Starts true, so the first response replaces the empty list instead of appending to it.
     */
    private boolean isRefresh = true;

    @Override
    public int getContentViewId() {
        L.e("CategoryFragment");
        return R.layout.fragment_category;
    }

    @Override
    public void setUpViews() {
        L.e("CategoryFragmentUpViews");
        initHeadView(R.id.win_navigation_title, 0, R.string.category_text, 0, 0);
        categoryListView = (PullToRefreshListView) findViewById(R.id.category_listview);

        mAdapter = new FragmentCategoryAdapter(null, context);
        categoryListView.setAdapter(mAdapter);
        categoryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        categoryListView.setOnItemClickListener(this);
        categoryListView.setOnRefreshListener(this);
        // Shows the spinner right away; the request itself is sent from firstVisiable.
        categoryListView.setRefreshing();
    }


    @Override
    public void firstVisiable(boolean isVisibleToUser) {
        ProductAPI.getCategoryList(this, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // Subtracts one for the pull-to-refresh header row, so position 1 maps to the first
        // category. The id goes in under "CATEGORY_ID" as both the bundle key and the extra key.
        bundle.putLong("CATEGORY_ID", mAdapter.getItem(position - 1).category_id);
        IntentUtils.startActivity(context, CategoryListActivity.class.getName(), "CATEGORY_ID", bundle);
    }


    @Override
    public void start(int method) {

    }

    @Override
    public void success(int method, String body) {
        // Stopping the spinner first means it ends even if parsing below throws.
        categoryListView.onRefreshComplete();
        Base base = JSON.parseObject(body, Base.class);
        if (base.status.equals("success")) {

            categoryList = JSONArray.parseArray(base.result, Category.class);
            // A null parsed list leaves the current adapter contents untouched.
            if (categoryList != null) {
                if (isRefresh) {//下拉刷新
                    mAdapter.clear();
                }
                mAdapter.addAllAfter(categoryList);
            }
        }
    }

    @Override
    public void failed(String message) {
        categoryListView.onRefreshComplete();
    }

    @Override
    public void finish(int method) {
        categoryListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        ProductAPI.getCategoryList(this, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
    }

}
