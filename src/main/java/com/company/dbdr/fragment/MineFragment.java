/*
 * Builds the profile screen: a three-row menu, a settings icon, and either a sign-in/register
 * panel or a signed-in panel with name, id, balance, score, free value and avatar. The panel
 * choice depends on diskUser plus the stored user id and token, made in showLayout, which calls
 * showUserInfo for the signed-in case. Every onResume refetches the user details when a user id
 * exists. The result either replaces the cached user or clears the session. onActivityResult
 * rereads the cached user. Menu rows and the recharge button first check that a user id, a user
 * and a token are present.
 */
package com.company.dbdr.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.activity.IndianaRecordActivity;
import com.company.dbdr.activity.LoginActivity;
import com.company.dbdr.activity.RechargeActivity;
import com.company.dbdr.activity.RechargeListActivity;
import com.company.dbdr.activity.RegisActivity;
import com.company.dbdr.activity.SettingActivity;
import com.company.dbdr.activity.ShareOrderCreateActivity;
import com.company.dbdr.activity.ShareOrderUserActivity;
import com.company.dbdr.activity.UserCenterActivity;
import com.company.dbdr.adapter.MineListAdapter;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.MyListView;
import com.company.dbdr.weight.NavigationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

public class MineFragment extends BaseFragment {

	private ArrayList<HashMap<String, Object>> listItem;
	private RelativeLayout regisLayout;
	private RelativeLayout loginLayout;
	private Button btnLogin;
	private Button btnRegis;
	private ImageView userHead;
	private MyListView mListView;
	private TextView nickName;
	private TextView loginId;
	private TextView balance;
	private TextView score;
	private TextView freeValue;
	private Button btn_recharge;
	private Button btn_free;
	/**
	 * Cached signed-in user. It is read from UserAPI in setUpViews and onActivityResult, replaced
	 * by the server copy in onResume, and set to null when the server rejects the session.
	 */
	private User diskUser;
	/**
	 * Avatar display options: corners rounded with radius 10.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10)).build();
	

	@Override
	public int getContentViewId() {
		L.e("MineFragment");
		return R.layout.fragment_self;
	}

	@Override
	public void setUpViews() {
		L.e("MineFragmentsetUpViews");
		// Reads the cached user before showLayout below chooses the panel.
		diskUser = UserAPI.getUser();
		initHeadView(R.id.self_navigation_title, 0,
				R.string.onself_text, 0, R.drawable.ic_setting);
		// The navigation bar's right-hand icon opens the settings screen.
		headView.setListener(new NavigationView.IOnHeadMenuClickListener() {

			@Override
			public void onClickMoreIccon() {
				startActivity(new Intent(getContext(), SettingActivity.class));
			}
		});
		
		mListView = (MyListView) findViewById(R.id.self_listview);
		listItem = new ArrayList<HashMap<String, Object>>();
		// Builds three menu rows in order. Each map carries an image resource, a title string
		// resource and a visibility flag for MineListAdapter. Their positions 0, 1 and 2 match the
		// branches in the item click handler.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.duobao_jilu);
				map.put("ItemTitle", R.string.self_indiana_record);
				map.put("ItemVisible", View.VISIBLE);
				listItem.add(map);
			} else if (i == 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.my_shaidan);
				map.put("ItemTitle", R.string.self_my_order);
				map.put("ItemVisible", View.VISIBLE);
				listItem.add(map);
			} else if (i == 2) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.chongzhi_jilu);
				map.put("ItemTitle", R.string.self_recharge_record);
				map.put("ItemVisible", View.VISIBLE);
				listItem.add(map);
			}

		}

		MineListAdapter listAdapter = new MineListAdapter(
				context, listItem);
		mListView.setAdapter(listAdapter);

		
		userHead = (ImageView) findViewById(R.id.self_login_user_image);
		regisLayout = (RelativeLayout) findViewById(R.id.self_nonregis_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.self_login_layout);
		btnLogin = (Button) findViewById(R.id.nonregis_btn_login);
		btnRegis = (Button) findViewById(R.id.nonregis_btn_regis);
		btn_recharge = (Button) findViewById(R.id.mine_btn_recharge);
		btn_free = (Button) findViewById(R.id.mine_btn_free);
		loginId = (TextView) findViewById(R.id.self_login_ID);
		nickName = (TextView) findViewById(R.id.self_login_name);
		balance = (TextView) findViewById(R.id.self_login_grab);
		score = (TextView) findViewById(R.id.self_login_integration);
		freeValue = (TextView) findViewById(R.id.mine_btn_free_vlaue);
		
		// Must run after the views above are found, since it sets their visibility and text.
		showLayout();
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				LoginActivity.startActivity(getActivity(), false);				
			}
		});
		
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Recharge needs a user id, a cached user and a token. If any is null, a toast
				// asks the user to sign in and nothing opens.
				if (UserAPI.getUserId() == null || UserAPI.getUser() == null || UserAPI.getUserToken() == null) {
					T.showLong(context, "请登录后重试！");
					return;
				}
				startActivity(new Intent(context, RechargeActivity.class));
			}
		});
		btnRegis.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				startActivity(new Intent(context, RegisActivity.class));
			}
		});
		
		btn_free.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same sign-in check as recharge, applied to every menu row before navigation.
				if (UserAPI.getUserId() == null || UserAPI.getUser() == null || UserAPI.getUserToken() == null) {
					T.showLong(context, "请登录后查看！");
					return;
				}
				// Position 0 opens the record screen, 1 the user's shared orders and 2 the
				// recharge list.
				if (position == 0) {
					//夺宝记录
					startActivity(new Intent(getContext(), IndianaRecordActivity.class));
				} else if (position == 1) {
               //我的晒单
					IntentUtils.startActivity(getActivity(), ShareOrderUserActivity.class.getName(), null, null);
				} else if (position == 2) {
					//充值记录
					startActivity(new Intent(getContext(), RechargeListActivity.class));
				} else if (position == 3) {
					startActivity(new Intent(getContext(), RechargeListActivity.class));
				} else if(position == 4) {
					startActivity(new Intent(getContext(), UserCenterActivity.class));
				} else if(position == 5) {
					//发布晒单
					IntentUtils.startActivity(getActivity(), ShareOrderCreateActivity.class.getName(), null, null);
				}
			}
		});

		// Tapping the signed-in panel opens the user center.
		loginLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				startActivity(new Intent(getContext(), UserCenterActivity.class));
			}
		});
	}

	public void showLayout(){	
		// Signed in only when a cached user exists and both the user id and token are non-empty.
		// Otherwise the register/login panel shows, the free panel hides and its value resets to
		// 0.00.
		if (diskUser != null && !TextUtils.isEmpty(UserAPI.getUserId()) && !TextUtils.isEmpty(UserAPI.getUserToken())) {  
			showUserInfo();
		}else {
			regisLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			findViewById(R.id.free_parent).setVisibility(View.GONE);
			freeValue.setText("0.00");
		}
		
	}
	
	/**
	 * Switches to the signed-in panel and fills in name, id, the free value from the amount field,
	 * balance, score and avatar from diskUser. Both callers check that diskUser is not null first.
	 */
	public void showUserInfo(){
		regisLayout.setVisibility(View.GONE);
		findViewById(R.id.free_parent).setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.VISIBLE);
		if(diskUser != null){
			nickName.setText(diskUser.nickname);
			loginId.setText(diskUser.user_id+ "");
			freeValue.setText(diskUser.amount);
		}
		
		balance.setText(diskUser.getAmount()+"");
		score.setText(diskUser.getJifen()+"");
		ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(diskUser.face), userHead, options);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Runs on every resume. With a stored user id, the signed-in panel is shown at once and
		// the user details are refetched to refresh or reject the cached session.
		if(UserAPI.getUserId() != null){
			regisLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			
			UserAPI.getUserDetail(new IAsyncHttpResponseHandler() {
					
			@Override
			public void success(int type, String content) {
				Base base = JSONObject.parseObject(content, Base.class);
				// A non-success status is treated as an invalid session: app state is cleared
				// through DBApplication.clear(), diskUser drops to null, and showLayout then shows
				// the signed-out panel.
				if(base == null || !base.status.equals("success")){
					regisLayout.setVisibility(View.VISIBLE);
					loginLayout.setVisibility(View.GONE);
					DBApplication.clear();
					diskUser = null;
					showLayout();
				}else {
					// A parsed user replaces the cache through UserAPI.setUser, so later getUser
					// calls see it. A null parse leaves everything as it was.
					User user = JSONObject.parseObject(base.result, User.class);
					if(user != null) {
						diskUser = user;
						UserAPI.setUser(diskUser);
						ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(diskUser.face), userHead, options);
						showLayout();
					}
				}
			}
				
			@Override
			public void start(int type) {
					
			}
					
			@Override
			public void finish(int type) {
					
			}

			@Override
			public void failed(String content) {
				// A request failure shows the signed-out panel and the returned message, but does
				// not call DBApplication.clear() or reset diskUser.
				regisLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		}, getLoading(R.string.address_loading));
		
		}else {
			// With no user id, the signed-out panel shows and no request is made.
			regisLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
	}
	
	

	@Override
	public void firstVisiable(boolean isfirstVisiable) {
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// After any returned activity, the cached user is read again and shown if present. With no
    	// user, the panels are left as they were.
    	diskUser = UserAPI.getUser();
    	if(diskUser != null){
    		showUserInfo();
    	}
    }
}
