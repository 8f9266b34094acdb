/*
 * Extends BaseActivity with empty setup hooks and a content view id of 0.
 */
package com.company.dbdr.activity;

public class NoticeActivity extends BaseActivity {
	@Override
	void beforeCreateView() {

	}
	@Override
	int getContentViewId() {
		return 0;
	}

	@Override
	void setUpViews() {
	}

	@Override
	void setUpListener() {

	}

}
