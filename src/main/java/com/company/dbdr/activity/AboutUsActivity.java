/*
 * Shows the built-in help-center topics as a vertical list of tappable title rows. The topics are
 * read from the ServiceCenter.json asset, parsed into CommonProblem objects and kept in the static
 * mList. Tapping a row opens AboutUsSecondActivity with the row's index under "position". That
 * screen reads the same static mList by that index, so the list has to be loaded here before the
 * second screen opens in the same process.
 */
package com.company.dbdr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.company.dbdr.Constants;
import com.company.dbdr.R;
import com.company.dbdr.model.CommonProblem;
import com.company.dbdr.utils.IntentUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseActivity {

	private LinearLayout layout;
	/**
	 * Shared with AboutUsSecondActivity, which indexes it by the passed position; it stays null
	 * until setUpViews has run in this process.
	 */
	public static List<CommonProblem> mList;

	@Override
	int getContentViewId() {
		return R.layout.activity_about_us;
	}

	@Override
	void beforeCreateView() {
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.about_us_head, 0, R.string.about_us_txt, 0, 0);

		layout = (LinearLayout) findViewById(R.id.about_us_layout);
		// Reloaded on every setUpViews call, which replaces the list the second screen reads.
		mList = getList();
		for (int i = 0; i < mList.size(); i++) {

			final TextView tv = new TextView(context);// 客服中心问题，标题
			tv.setPadding(20, 20, 20, 20);
			tv.setText(mList.get(i).title);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(tv);

			// Only indices 0 to 5 get a click listener, so a seventh or later topic is shown but
			// has no tap action. Each listener sends its own fixed index; for example, the third
			// row sends position 2.
			if (i == 0) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 0);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			} else if (i == 1) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 1);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			} else if (i == 2) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 2);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			} else if (i == 3) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 3);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			} else if (i == 4) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 4);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			} else if (i == 5) {
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putInt("position", 5);
						IntentUtils.startActivity(context,
								AboutUsSecondActivity.class.getName(),
								Constants.BUNDLE_KEY, b);
					}
				});
			}

			// A 1-pixel black divider goes only between rows, so four topics add three dividers
			// and none follows the last row.
			if (i < mList.size() - 1) {
				TextView line = new TextView(context);
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						1));
				line.setBackgroundColor(getResources().getColor(R.color.black));
				layout.addView(line);
			}
		}
	}

	@Override
	void setUpListener() {
	}

	private List<CommonProblem> getList() {
		List<CommonProblem> list = new ArrayList<CommonProblem>();
		// When reading the asset fails, initJsonData returns an empty string, and that empty
		// string is what gets parsed here.
		String json = initJsonData();
		list.addAll(JSONArray.parseArray(json, CommonProblem.class));
		return list;
	}

	/**
	 * 从assets获取内置的客服中心的问题
	 * 
	 * @return
	 */
	private String initJsonData() {
		// Copies the asset in 1024-byte chunks into a byte buffer and decodes it as UTF-8 only
		// once at the end, so a multi-byte character split across two chunks still decodes
		// correctly.
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getResources().getAssets().open(
					"ServiceCenter.json");
			int len = -1;
			byte[] buf = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				outStream.write(buf, 0, len);
			}
			is.close();
			sb.append(new String(outStream.toByteArray(), "utf-8"));
			return sb.toString();
		} catch (IOException e) {
			// After the stack trace is printed, the method falls through and returns an empty
			// string.
			e.printStackTrace();
		}
		return "";
	}
}
