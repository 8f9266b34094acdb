/*
 * Inflates the shared title bar layout and exposes setters for its left and middle titles, the
 * share icon, the right image button and the right text button. One click handler serves three
 * views. A click on the right image button goes to the registered IOnHeadMenuClickListener. A
 * click on the back view or the left title finishes the host screen when the view's context is an
 * Activity. The share icon gets no click listener here. The right text gets one only through
 * setRightOnClickListener.
 */
package com.company.dbdr.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.dbdr.R;

/**
 * 标题栏: 左边返回, 中间标题, 右边分享/菜单/文字按钮
 */
public class NavigationView extends RelativeLayout implements View.OnClickListener {

	private View back;
	private TextView leftTitle, midTitle, rightText;
	private ImageView share, more;
	private IOnHeadMenuClickListener listener;

	public interface IOnHeadMenuClickListener {
		void onClickMoreIccon();
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.common_head, this);
		back = findViewById(R.id.common_head_back);
		leftTitle = (TextView) findViewById(R.id.common_head_title_left);
		midTitle = (TextView) findViewById(R.id.common_head_title_mid);
		share = (ImageView) findViewById(R.id.common_head_share);
		more = (ImageView) findViewById(R.id.common_head_more);
		rightText = (TextView) findViewById(R.id.common_head_right_text);
		// Only these three views use this class as their click listener, so onClick never sees the
		// share icon or the right text.
		back.setOnClickListener(this);
		leftTitle.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the image button is from back or the left title and closes the
		// screen; no request is made on the way out.
		if (v == more) {
			// With no listener set, a tap on the image button does nothing.
			if (listener != null) {
				listener.onClickMoreIccon();
			}
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	public void setListener(IOnHeadMenuClickListener listener) {
		this.listener = listener;
	}

	public void setLeftTitle(int res, int visibility) {
		leftTitle.setText(res);
		leftTitle.setVisibility(visibility);
	}

	public void setMidTitle(int res, int visibility) {
		midTitle.setText(res);
		midTitle.setVisibility(visibility);
	}

	public void setMidTitle(String title, int visibility) {
		midTitle.setText(title);
		midTitle.setVisibility(visibility);
	}

	public void visibleShareButton(boolean visible, int res) {
		share.setVisibility(visible ? VISIBLE : GONE);
		if (visible) {
			// The image is changed only when showing the button, so hiding it keeps the last
			// image.
			share.setImageResource(res);
		}
	}

	public void visibleRightButton(boolean visible) {
		more.setVisibility(visible ? VISIBLE : GONE);
	}

	/** 右边图片按钮, 图片上写着它的文字 */
	public void setRightButtonImage(int res) {
		more.setImageResource(res);
		// The description is chosen from the drawable: the settings icon gives the setting text,
		// the black home icon gives the home text, and any other drawable gives the text for
		// "more".
		more.setContentDescription(getResources().getText(res == R.drawable.ic_setting ? R.string.setting_head
				: res == R.drawable.ic_home_black ? R.string.index_text : R.string.more));
	}

	public void setTitleBackground(int color) {
		setBackgroundColor(color);
	}

	/** 右边文字按钮, 设置后即显示 */
	public void setRightText(int res) {
		rightText.setText(res);
		// Setting the text always shows the view, even if visibleRightText(false) was called
		// before.
		rightText.setVisibility(VISIBLE);
	}

	public void visibleRightText(boolean visible) {
		rightText.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightColor(int colorRes) {
		// Takes a color resource id, not a color value, and resolves it through the view's
		// resources.
		rightText.setTextColor(getResources().getColor(colorRes));
	}

	public void setRightOnClickListener(OnClickListener l) {
		rightText.setOnClickListener(l);
	}
}
