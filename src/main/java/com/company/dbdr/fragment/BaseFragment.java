/*
 * Base fragment that inflates the subclass's layout, calls setUpViews, and then calls
 * firstVisiable(true) once, as soon as the view exists and the fragment is visible to the user.
 * onCreateView and setUserVisibleHint both run this check, because a pager may set the visible
 * hint before or after the view is created. isFirst stops repeat calls until setIsFirst(true) arms
 * it again.
 */
package com.company.dbdr.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.dbdr.R;
import com.company.dbdr.listener.LoadingHanlder;
import com.company.dbdr.weight.NavigationView;

public abstract class BaseFragment extends Fragment {

	private LoadingHanlder handler;
	private View contentView;
	private boolean isFirst = true;

	protected Context context;
	protected NavigationView headView;// 头部

	public abstract int getContentViewId();

	public abstract void setUpViews();

	/** 页面第一次(或 setIsFirst(true) 之后)显示给用户时调用 */
	public abstract void firstVisiable(boolean isVisibleToUser);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context stays null until the fragment is attached, and getLoading builds its dialog
		// handler from it.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(getContentViewId(), container, false);
		// setUpViews runs before checkFirst, so the views are already bound when firstVisiable
		// runs.
		setUpViews();
		checkFirst();
		return contentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView, contentView is null, so a hint set that early is handled by the
		// check in onCreateView instead.
		if (contentView != null) {
			checkFirst();
		}
	}

	private void checkFirst() {
		if (isFirst && getUserVisibleHint()) {
			isFirst = false;
			firstVisiable(true);
		}
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public Context getContext() {
		return context;
	}

	public View findViewById(int id) {
		// This works only after onCreateView has set contentView.
		return contentView.findViewById(id);
	}

	/*
	 * 初始化头部函数(标签页没有返回键)
	 */
	public void initHeadView(int resid, int titleResourceLeftid, int titleResourceMidid,
			int visableShare, int visableMenubtn) {
		headView = (NavigationView) findViewById(resid);
		if (headView != null) {
			// A zero resource id shows the placeholder string as INVISIBLE, which keeps its space
			// in the bar; a non-zero id is shown as given.
			headView.setLeftTitle(titleResourceLeftid == 0 ? R.string.hello_world : titleResourceLeftid, titleResourceLeftid == 0 ? View.INVISIBLE : View.VISIBLE);
			headView.setMidTitle(titleResourceMidid == 0 ? R.string.hello_world : titleResourceMidid, titleResourceMidid == 0 ? View.INVISIBLE : View.VISIBLE);
			// A non-zero visableShare both turns the share button on and is passed to it. The back
			// button is always hidden below.
			headView.visibleShareButton(visableShare != 0, visableShare);
			headView.visibleRightButton(visableMenubtn != 0);
			if (visableMenubtn != 0) {
				headView.setRightButtonImage(visableMenubtn);
			}
			headView.setTitleBackground(getResources().getColor(R.color.bggray));
			headView.findViewById(R.id.common_head_back).setVisibility(View.GONE);
		}
	}

	public LoadingHanlder getLoading(int id) {
		if (handler == null) {
			handler = new LoadingHanlder(context);
		}
		// The handler is made once and reused; -1 keeps the title that an earlier call set.
		if (id != -1) {
			handler.setTitleId(id);
		}
		return handler;
	}
}
