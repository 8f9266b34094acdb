/*
 * Gives fragment-hosting activities the same lifecycle as BaseActivity: beforeCreateView,
 * registration with ActivityUtils, the layout, the context and common preferences, then setUpViews
 * and setUpListener. Here registration happens before setContentView. Its initHeadView only shows
 * the share and menu buttons for non-zero values and never hides them, and it sets no background
 * colour.
 */
package com.company.dbdr.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.company.dbdr.R;
import com.company.dbdr.utils.ActivityUtils;
import com.company.dbdr.utils.NetUtils;
import com.company.dbdr.utils.SPUtils;
import com.company.dbdr.weight.NavigationView;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Package-private and set in onCreate after the layout, so it is null during beforeCreateView.
	 */
	Context context;
	protected SharedPreferences commSp;
	protected SharedPreferences userSp;
	/**
	 * Private and with no getter, so subclasses can reach the header only through initHeadView.
	 */
	private NavigationView headView;// 头部



	abstract void beforeCreateView();

	abstract int getContentViewId();

	abstract void setUpViews();

	abstract void setUpListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeCreateView();
		ActivityUtils.add(this);
		setContentView(getContentViewId());
		context = this;
		commSp = SPUtils.getCommon(this);
		setUpViews();
		setUpListener();
	}
	/*
	 * 初始化头部函数
	 */
	public void initHeadView(int resid,int titleResourceLeftid,int titleResourceMidid ,
			int visableShare,int visableMenubtn){
		headView = (NavigationView) findViewById(resid);
		if(headView!=null){
			headView.setLeftTitle(titleResourceLeftid==0?R.string.hello_world:titleResourceLeftid,titleResourceLeftid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			headView.setMidTitle(titleResourceMidid==0?R.string.hello_world:titleResourceMidid,titleResourceMidid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			// A zero value leaves the share button in whatever state the layout defines.
			if(visableShare!=0){
				headView.visibleShareButton(true,visableShare);
			}
			if(visableMenubtn!=0){
				headView.visibleRightButton(true);
				headView.setRightButtonImage(visableMenubtn);
			}
		}
	}

	boolean isNetvaiable() {
		return NetUtils.isConnected(this);
	}


	public void getUserSp() {
		String user_name = commSp.getString("USER_NAME", "");
		if (null != user_name) {
			userSp = SPUtils.getByTag(context, user_name);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.remove(this);
	}
}
