/*
 * Shows past results for one goods id in a paged pull-to-refresh list fed by
 * ProductAPI.getHistoryPrize. setUpViews reads the goods id from the intent and requests page 1;
 * pulling down requests page 1 again, and pulling up requests the page after currentPage. The
 * shared isPullDown flag tells the success callback whether to replace or append rows, and
 * currentPage is advanced only there, after a non-empty load-more reply. Pulling up is allowed
 * only while the last reply was a full page.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.adapter.WangQiAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.HistoryAnnounced;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.NavigationView;
import com.company.dbdr.weight.popup.MorePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * <历史揭晓页>
 */
public class HistoryAnnouncedActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        NavigationView.IOnHeadMenuClickListener, IAsyncHttpResponseHandler {
    public static final String KEY = "KEY";
    public static final String GOODS_ID = "GOODS_ID";

    private PullToRefreshListView mListView;
    private WangQiAdapter mAdapter;

    private MorePopupWindow morePopup;


    /**
     * Stays 0 when the intent has no bundle under KEY; the first request is still sent with it.
     */
    private long goodsId;
    /**
     * True when the pending request should replace the list; it starts true so the first reply
     * clears the list and fills it.
     */
    private boolean isPullDown = true;
    private int currentPage = 1;

    @Override
    int getContentViewId() {
        return R.layout.activity_history_announced;
    }

    @Override
    void beforeCreateView() {
    }

    @Override
    void setUpViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.history_listView);
        mAdapter = new WangQiAdapter(null, context);
        mListView.setAdapter(mAdapter);
        initHeadView(R.id.common_head, R.string.wangqi_jiexiao_text, 0, 0, R.drawable.more);
        initHeadViewMenuListener(this);
        Bundle bundle = getIntent().getBundleExtra(KEY);
        if (bundle != null) {
            goodsId = bundle.getLong(GOODS_ID);
        }
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setRefreshing();
        ProductAPI.getHistoryPrize(goodsId, currentPage, this, null);
    }

    @Override
    void setUpListener() {
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        isPullDown = true;
        ProductAPI.getHistoryPrize(goodsId, currentPage, this, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullDown = false;
        // currentPage is not advanced here, so a failed load-more asks for the same page next
        // time; e.g. currentPage 2 requests page 3 and becomes 3 only when page 3 returns rows.
        ProductAPI.getHistoryPrize(goodsId, currentPage + 1, this, null);
    }

    /**
     * 更多弹出菜单
     */
    @Override
    public void onClickMoreIccon() {
        if (morePopup == null) {
            morePopup = new MorePopupWindow(context);
        }
        morePopup.showAsDropDown(findViewById(R.id.common_head_more), -20, 0);
        morePopup.update();
    }

    @Override
    public void success(int type, String json) {
        mListView.onRefreshComplete();
        Base base = JSONObject.parseObject(json, Base.class);
        // Any other status leaves the rows, the page and the mode as they were.
        if (base.status.equals("success")) {
            List<HistoryAnnounced> history = JSONArray.parseArray(base.result, HistoryAnnounced.class);
            if (history != null && history.size() >= 1) {
                if(!isPullDown){
                    currentPage++;
                }
                // A full page means more rows may follow, so pull-up is enabled; a shorter page is
                // treated as the last.
                if(history.size()==ProductAPI.DETAULT_COUNT){
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (isPullDown)
                    mAdapter.clear();
                mAdapter.addAllAfter(history);
            } else {
                // An empty reply disables load-more; on a pull-down the old rows stay, since clear
                // is skipped.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void start(int type) {
    }

    @Override
    public void failed(String error) {
        // currentPage and the mode stay unchanged, so the same request can be retried by pulling
        // again.
        mListView.onRefreshComplete();
        T.showShort(context, "请求失败，请稍后重试！");
    }

    @Override
    public void finish(int type) {
    }
}
