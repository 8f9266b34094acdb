/*
 * Base for this package's activities: onCreate runs beforeCreateView, sets the layout, stores the
 * context, registers with ActivityUtils, loads the common preferences, then calls setUpViews and
 * setUpListener. The initHeadView overloads find a NavigationView and show or hide its parts, with
 * 0 meaning "hide". Subclasses must call one of them before they use getHeadView or headView. A
 * single loading handler is created lazily and shared by all requests from one activity.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.company.dbdr.R;
import com.company.dbdr.listener.LoadingHanlder;
import com.company.dbdr.utils.ActivityUtils;
import com.company.dbdr.utils.NetUtils;
import com.company.dbdr.utils.SPUtils;
import com.company.dbdr.weight.NavigationView;

public abstract class BaseActivity extends Activity {
	
	/**
	 * Created on the first getLoading or getLoadingNoCancel call and reused afterwards.
	 */
	private LoadingHanlder handler;

	/**
	 * Still null while beforeCreateView runs, since it is set after setContentView.
	 */
	protected Context context;
	protected SharedPreferences commSp;
	/**
	 * Stays null until getUserSp is called.
	 */
	protected SharedPreferences userSp;
	/**
	 * Null until initHeadView runs, or when the given id is not in the layout.
	 */
	protected NavigationView headView;// 头部


	abstract void beforeCreateView();

	abstract int getContentViewId();

	abstract void setUpViews();

	abstract void setUpListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout exists, so subclasses must not look up views or use context here.
		beforeCreateView();
		setContentView(getContentViewId());
		context = this;
		// Registered with ActivityUtils here and removed again in onDestroy.
		ActivityUtils.add(this);
		commSp = SPUtils.getCommon(this);
		// Views come before listeners because setUpListener attaches handlers to the views and the
		// header found here.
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
			// A zero id hides the title with INVISIBLE, which keeps its space; hello_world is set
			// as its text only because a resource id is needed.
			headView.setLeftTitle(titleResourceLeftid==0?R.string.hello_world:titleResourceLeftid,titleResourceLeftid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			headView.setMidTitle(titleResourceMidid==0?R.string.hello_world:titleResourceMidid,titleResourceMidid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			// A non-zero value shows the share button and is passed on to it; zero hides it.
			if(visableShare!=0){
				headView.visibleShareButton(true,visableShare);
			}else{
				headView.visibleShareButton(false,0);
			}
			if(visableMenubtn!=0){
				headView.visibleRightButton(true);
				headView.setRightButtonImage(visableMenubtn);
			}else{
				headView.visibleRightButton(false);
			}
			headView.setTitleBackground(getResources().getColor(R.color.bggray));
		}
	}
	public void initHeadView(int resid,int titleResourceLeftid,String str ,
			int visableShare,int visableMenubtn){
		headView = (NavigationView) findViewById(resid);
		if(headView!=null){
			headView.setLeftTitle(titleResourceLeftid==0?R.string.hello_world:titleResourceLeftid,titleResourceLeftid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			// A null title is hidden, with the literal text "null" set behind it.
			headView.setMidTitle(str==null?"null":str,str==null?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			if(visableShare!=0){
				headView.visibleShareButton(true,visableShare);
			}else{
				headView.visibleShareButton(false,0);
			}
			if(visableMenubtn!=0){
				headView.visibleRightButton(true);
				headView.setRightButtonImage(visableMenubtn);
			}else{
				headView.visibleRightButton(false);
			}
			headView.setTitleBackground(getResources().getColor(R.color.bggray));
		}
	}
	public void initHeadView(int resid,int titleResourceLeftid,int titleResourceMidid ,
			int visableShare,int visableMenubtn,int titleResourceRightid){
		headView = (NavigationView) findViewById(resid);
		if(headView!=null){
			headView.setLeftTitle(titleResourceLeftid==0?R.string.hello_world:titleResourceLeftid,titleResourceLeftid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			headView.setMidTitle(titleResourceMidid==0?R.string.hello_world:titleResourceMidid,titleResourceMidid==0?android.view.View.INVISIBLE:android.view.View.VISIBLE);
			if(visableShare!=0){
				headView.visibleShareButton(true,visableShare);
			}else{
				headView.visibleShareButton(false,0);
			}
			if(visableMenubtn!=0){
				headView.visibleRightButton(true);
				headView.setRightButtonImage(visableMenubtn);
			}else{
				headView.visibleRightButton(false);
			}
			headView.setTitleBackground(getResources().getColor(R.color.bggray));
			// Right text is set only for a non-zero id; zero leaves whatever text the header
			// already had.
			if(titleResourceRightid!=0){
				headView.setRightText(titleResourceRightid);
			}
		}
	}
	/**
	 * 获得HeadView的
	 */
	public NavigationView getHeadView(){
		// Returns null if initHeadView has not run yet.
		return headView;
	}
	/*
	 * 给headView的MenuBtn添加监听器
	 */
	public void initHeadViewMenuListener(NavigationView.IOnHeadMenuClickListener listener){
		if(headView!=null){
			// Without a header the listener is silently not attached.
			headView.setListener(listener);;
		}
	}

	boolean isNetvaiable() {
		return NetUtils.isConnected(this);
	}

	/**
	 * Opens the preference file named after the "USER_NAME" entry in the common preferences; it
	 * relies on commSp, so it is only usable after onCreate.
	 */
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
	/**
	 * Returns the shared handler. -1 keeps the title it had before, and any other id replaces that
	 * title.
	 */
	public LoadingHanlder getLoading(int id){
		if(handler==null){
			handler =  new LoadingHanlder(context);
		}
		if(id!=-1){
			handler.setTitleId(id);
		}
		return handler;
	}
	/**
	 * Returns the same shared handler as getLoading, and follows the same -1 rule for the title.
	 */
	public LoadingHanlder getLoadingNoCancel(int id){
		if(handler==null){
			handler =  new LoadingHanlder(context);
		}
		if(id!=-1){
			handler.setTitleId(id);
		}
		return handler;
	}

}
