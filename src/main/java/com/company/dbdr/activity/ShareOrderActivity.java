/*
 * Base screen for paged lists of share entries. Subclasses supply refreshDown and refreshUp, which
 * send a request; the response comes back to success, with this activity as the handler. Comment
 * responses either replace the adapter contents (mode 0, pull-down) or are appended to it (mode 1,
 * pull-up), and currentPage moves forward only when an appended page has rows. An empty reload
 * swaps the list for an empty-state panel, and the size of each page decides whether pull-up stays
 * enabled. Prize-list responses are passed through a Handler that inflates up to nine
 * recommendation tiles.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.adapter.ShareOrderAdapter;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Comment;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.ScreenUtils;
import com.company.dbdr.utils.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单列表_父类
 */
public abstract class ShareOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, IAsyncHttpResponseHandler, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    protected PullToRefreshListView mListView;
    protected ShareOrderAdapter mAdapter;
    /**
     * Last page that was loaded. Pull-down resets it to 1 and a non-empty pull-up page increments
     * it, so refreshUp asking for currentPage + 1 targets the page after the last one loaded.
     */
    protected int currentPage = 1;
    /**
     * Set by the pull listeners before each request and read in success: 0 means the response
     * replaces the list, 1 means it is appended.
     */
    protected int mode = 0;

    private RelativeLayout emptyViewParent;
    private LinearLayout recommendParent;
    private ImageView emptyIcon;
    private TextView emptyHint;
    private TextView goHome;

    @Override
    void beforeCreateView() {
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_share_order;
    }

    /**
     * The adapter starts with no data. setUpListener dereferences mListView, goHome and emptyIcon,
     * so these lookups have to run before it.
     */
    @Override
    void setUpViews() {
        initHeadView(R.id.common_head, 0, R.string.share_order_text, 0, 0);
        mListView = (PullToRefreshListView) findViewById(R.id.share_order_listView);
        mAdapter = new ShareOrderAdapter(null, context);
        emptyViewParent = (RelativeLayout) findViewById(R.id.empty_parent);
        recommendParent = (LinearLayout) findViewById(R.id.prize_recommend_scorll_child);
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyHint = (TextView) findViewById(R.id.empty_hint);
        goHome = (TextView) findViewById(R.id.empty_go_home);
        mListView.setAdapter(mAdapter);
    }

    @Override
    void setUpListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting mode and page before refreshDown makes success clear the adapter and
                // reload from page 1.
                mode = 0;
                currentPage = 1;
                refreshDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is left alone here: refreshUp requests currentPage + 1, and success
                // increments currentPage only once that page returns items.
                mode = 1;
                refreshUp();
            }
        });
        mListView.getRefreshableView().setOnItemClickListener(this);
        goHome.setOnClickListener(this);
        emptyIcon.setOnClickListener(this);
    }

    /**
     * Replaces the list with the empty panel and sets the no-share icon and hint. success calls it
     * when a reload returns no comments.
     */
    public void showEmptyView() {
        mListView.setVisibility(View.GONE);
        emptyViewParent.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(R.drawable.round_no_share);
        emptyHint.setText(R.string.no_has_share_history_text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle mBundle = new Bundle();
        // The refreshable ListView keeps its pull-to-refresh header at position 0, so position - 1
        // is the adapter index. The Comment goes in as a Serializable under "item", and the bundle
        // is also passed under "item", which is the pair of keys ShareOrderDetailActivity reads.
        mBundle.putSerializable("item", mAdapter.getItem(position - 1));
        IntentUtils.startActivity(context, ShareOrderDetailActivity.class.getName(), "item", mBundle);
    }

    @Override
    public void start(int type) {
    }

    @Override
    public void success(int type, String json) {
        // Ends the pull animation first, whatever the response holds.
        mListView.onRefreshComplete();
        Base base = JSONObject.parseObject(json, Base.class);
        // A null Base or a status other than "success" leaves the list and the recommendations
        // untouched.
        if (base != null && base.status.equals("success")) {
            if (type == ProductAPI.PRIZE_LIST) {
                Message message = new Message();
                // Parsed here and handed to the handler below, which builds the tiles.
                message.obj = JSONArray.parseArray(base.result, Prize.class);
                handler.sendMessage(message);
            } else if (type == ProductAPI.COMMENT_USER || type == ProductAPI.COMMENT_ALL || type == ProductAPI.COMMENT_GOODS) {
                List<Comment> commentList = JSONObject.parseArray(base.result, Comment.class);
                // A reload clears first, so old rows are gone before an empty result switches to
                // the empty view.
                if (mode == 0) {
                    mAdapter.clear();
                    if (commentList == null || commentList.size() < 1) {
                        showEmptyView();
                        return;
                    }
                }
                if (mode == 1) {
                    // An empty extra page changes nothing, so currentPage stays on the last page
                    // that had rows.
                    if (commentList == null || commentList.size() < 1)
                        return;
                    currentPage++;
                }
                mAdapter.addAllAfter(commentList);
                // A page shorter than ProductAPI.DETAULT_COUNT is treated as the last one and
                // pull-up is turned off. A full page turns both directions back on, for example on
                // a reload that follows a short page.
                if (commentList.size() < ProductAPI.DETAULT_COUNT) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and may build views. Overriding dispatchMessage handles every message without
     * checking what, and treats each obj as a prize list.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void dispatchMessage(Message msg) {

            ArrayList<Prize> prizeList = (ArrayList<Prize>) msg.obj;

            if (prizeList != null) {
                // Caps the tiles at nine: a list of 12 gives 9 tiles, a list of 4 gives 4.
                int count = 9;
                if (prizeList.size() > 9) {
                    count = 9;
                } else {
                    count = prizeList.size();
                }
                for (int i = 0; i < count; i++) {
                    final Prize item = prizeList.get(i);
                    View view = View.inflate(context, R.layout.item_home_scorller, null);
                    // Each tile is a third of the screen width, so three fit side by side.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageView icon = (ImageView) view.findViewById(R.id.item_home_icon);
                    ImageView label = (ImageView) view.findViewById(R.id.item_home_label);
                    TextView name = (TextView) view.findViewById(R.id.item_home_name);
                    TextView time = (TextView) view.findViewById(R.id.item_home_time);
                    ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getIcon()), icon);
                    // The label badge is shown only when the single price is 10 or more.
                    if (Float.valueOf(item.getSingle_price()) < 10.0F) {
                        label.setVisibility(View.GONE);
                    } else {
                        label.setVisibility(View.VISIBLE);
                    }
                    name.setText(item.getTitle());
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle mBunble = new Bundle();
                            mBunble.putInt("status", item.getStatus());
                            mBunble.putSerializable("Prize", item);
                            IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", mBunble);
                        }
                    });
                    // recommendParent is not cleared first, so each prize-list response adds to
                    // the tiles already there.
                    recommendParent.addView(view);
                }
            }
        }
    };

    @Override
    public void failed(String error) {
        // Ends the pull animation so the list does not stay in its refreshing state, then shows a
        // short retry toast.
        mListView.onRefreshComplete();
        T.showShort(context, "请求失败，请稍后重试！");
    }

    @Override
    public void finish(int type) {
    }

    @Override
    public void onClick(View v) {
        // Only the go-home view has an action. The empty icon also sends its clicks here, but they
        // fall to default.
        switch (v.getId()) {
            case R.id.empty_go_home: {
                IntentUtils.startActivity(context, MainActivity.class.getName(), null, null);
                DBApplication.exit();
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 刷新
     */
    abstract void refreshDown();

    /**
     * 加载更多
     */
    abstract void refreshUp();

    /**
     * These ScrollView callbacks come from the interface this class implements. Unlike the list's
     * own listener, they leave mode and currentPage unchanged and end the refresh before
     * requesting.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mListView.onRefreshComplete();
        refreshDown();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mListView.onRefreshComplete();
        refreshUp();
    }
}
