/*
 * Shows the questions of one help topic, chosen by index from AboutUsActivity.mList. Each question
 * is a title row followed by a hidden answer, and tapping the title shows or hides that answer.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.dbdr.R;

public class AboutUsSecondActivity extends BaseActivity {

	private int position = 0;
	private LinearLayout layout;
	private boolean isShow = false;

	@Override
	int getContentViewId() {
		return R.layout.activity_aboutus_second;
	}

	@Override
	void beforeCreateView() {
	}

	@Override
	void setUpViews() {
		// Without a bundle, position stays 0 and the first topic is shown.
		Bundle b = getIntent().getBundleExtra("BUNDLE_KEY");
		if (b != null) {
			position = b.getInt("position");
		}
		if (AboutUsActivity.mList == null) {// 进程被回收后直接恢复到本页, 问题列表未加载
			finish();
			return;
		}
		initHeadView(R.id.aboutus_second_head, 0,
				AboutUsActivity.mList.get(position).title, 0, 0);

		layout = (LinearLayout) findViewById(R.id.aboutus_second_layout);

		// Each question adds three views in order: title, answer, divider. Two questions therefore
		// give six children, and unlike the topic list a divider follows the last question too.
		for (int i = 0; i < AboutUsActivity.mList.get(position).content.size(); i++) {
			TextView tv = new TextView(context);// 条目问题，标题
			tv.setPadding(20, 20, 20, 20);
			tv.setText(AboutUsActivity.mList.get(position).content.get(i).title);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(tv);

			final TextView tv2 = new TextView(context);// 条目问题，详细内容，默认隐藏
			tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv2.setBackgroundColor(getResources().getColor(R.color.gray_73_text));
			tv2.setPadding(20, 20, 20, 20);
			tv2.setText(AboutUsActivity.mList.get(position).content.get(i).detail);
			layout.addView(tv2);
			// The answer is added and then set to GONE, so it takes no space until its title is
			// tapped.
			tv2.setVisibility(View.GONE);

			// Each listener captures its own tv2, so toggling one question leaves the others
			// unchanged; isShow holds only the state set by the most recent toggle.
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (tv2.getVisibility() == View.VISIBLE) {
						tv2.setVisibility(View.GONE);
						isShow = false;
					} else {
						tv2.setVisibility(View.VISIBLE);
						isShow = true;
					}
				}
			});

			TextView line = new TextView(context);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(getResources().getColor(R.color.black));
			layout.addView(line);
		}
	}

	@Override
	void setUpListener() {

	}

}
