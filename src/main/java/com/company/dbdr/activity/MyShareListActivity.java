/*
 * Shows the user's win-history page: an empty-state panel with a link back to the main screen, and
 * a row of up to nine recommended prizes loaded from the server. setUpViews adds the panel and
 * sends two ProductAPI requests, both of which report to this activity's success callback. That
 * callback acts only on the PRIZE_LIST reply. Each prize tile opens the product detail screen for
 * that prize.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyShareListActivity extends BaseActivity implements IAsyncHttpResponseHandler {

	private LinearLayout prizeParent;
	
	private LinearLayout prizeRecommendParent;
	
	public static final String TYPE = "TYPE";
	
	public static final int SHARE = 112;
	
	public static final int WIN = 113;
	
	//去逛逛
	private TextView goHome;
	
	
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_my_share;
	}

	@Override
	void setUpViews() {
		// The launching intent must carry a bundle named TYPE. The int read from it is not stored.
		getIntent().getBundleExtra(TYPE).getInt(TYPE);
		initHeadView(R.id.prize_head, 0, R.string.zhongjiang_text, 0, 0);
		prizeParent=(LinearLayout)findViewById(R.id.my_prize_parent);
		prizeRecommendParent=(LinearLayout)findViewById(R.id.prize_recommend_scorll_child);
		// The empty-state view is always added. goHome is looked up here so that setUpListener can
		// wire it.
		View view = View.inflate(context, R.layout.empty_share_history, null);
		ImageView emptyIcon = (ImageView)view.findViewById(R.id.empty_icon);
		TextView hint = (TextView)view.findViewById(R.id.empty_hint);
		goHome = (TextView)view.findViewById(R.id.empty_go_home);
		emptyIcon.setImageResource(R.drawable.round_no_winrecord);
		hint.setText(R.string.no_has_win_history_text);
		// getLuckyPrize also reports to success, where its type falls through to the default case.
		ProductAPI.getLuckyPrize(this,getLoading(-1));
		prizeParent.addView(view);
		ProductAPI.getPrizeList(1,null,"", 1,-1,this, getLoading(-1));
		
	}

	@Override
	void setUpListener() {
		goHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopens MainActivity, then calls DBApplication.exit before finishing this
				// screen.
				IntentUtils.startActivity(context, MainActivity.class.getName(), null, null);
				DBApplication.exit();
				finish();
			}
		});
	}

	@Override
	public void start(int type) {
		
	}

	@Override
	public void finish(int type) {
		
	}

	@Override
	public void success(int type, String result) {
		Base base=JSONObject.parseObject(result, Base.class);
		// Any reply that fails to parse or lacks a success status is ignored.
		if (base==null||!base.status.equals("success")) {
			return;
		}
		switch (type) {
		case ProductAPI.PRIZE_LIST:
			List<Prize> pList=JSONArray.parseArray(base.result, Prize.class);
			// Caps the row at nine tiles: 12 prizes give 9 tiles, 4 prizes give 4.
			int lentgh=pList.size()>9?9:pList.size();
			for (int i = 0; i < lentgh; i++) {
				final Prize p=pList.get(i);
				View view=View.inflate(context, R.layout.item_home_scorller, null);
				// Each tile is one third of the screen width wide.
				view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context)/3,ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView icon=(ImageView)view.findViewById(R.id.item_home_icon);
				ImageView singleImg=(ImageView)view.findViewById(R.id.item_home_label);
				TextView title=(TextView)view.findViewById(R.id.item_home_name);
				TextView timer=(TextView)view.findViewById(R.id.item_home_time);
				ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(p.getIcon()), icon);
				// The label image is hidden for prizes where isSignlePrice is true.
				if (p.isSignlePrice()) {
					singleImg.setVisibility(View.GONE);
				} else {
					singleImg.setVisibility(View.VISIBLE);
				}
				title.setText(p.getTitle());
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The detail screen receives the prize status under "status" and the whole
						// Prize under "Prize", wrapped in the BUNDLE_KEY extra.
						Bundle bundle=new Bundle();
						bundle.putInt("status", p.getStatus());
						bundle.putSerializable("Prize", p);
						IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", bundle);
					}
				});
				prizeRecommendParent.addView(view);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void failed(String error) {
		
	}

}
