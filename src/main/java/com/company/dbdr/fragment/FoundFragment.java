/*
 * Shows the discover page, where one row opens ShareOrderAllActivity without passing any extras.
 */
package com.company.dbdr.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.company.dbdr.R;
import com.company.dbdr.activity.ShareOrderAllActivity;
import com.company.dbdr.utils.IntentUtils;

/**
 * 发现
 *
 */
public class FoundFragment extends BaseFragment implements OnClickListener{

	@Override
	public int getContentViewId() {
		return R.layout.fragment_found;
	}

	@Override
	public void setUpViews() {
        initHeadView(R.id.common_head,0,R.string.found_text,0,0);
		// Only the share row gets a listener; onClick ignores every other id.
		findViewById(R.id.found_share_parent).setOnClickListener(this);
	}

    /**
     * Nothing loads lazily, because the page content is static.
     */
    @Override
    public void firstVisiable(boolean isVisibleToUser) {

    }


    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.found_share_parent://订单晒单
			IntentUtils.startActivity(context, ShareOrderAllActivity.class.getName(), null, null);
			break;
		default:
			break;
		}
	}

}
