/*
 * The constructor rewraps the target. The target is removed from its parent, a new FrameLayout
 * takes its place at the same index with the same layout params, and then the target, filling the
 * frame, and the badge are added to it. show applies the corner and margin to the badge's params,
 * so changes to either take effect only on the next show.
 */
package com.company.dbdr.weight;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 盖在目标 View 上的数字角标: 目标被放进一个 FrameLayout, 角标在其上层
 */
public class BadgeView extends TextView {

	/** 位置 1 左上, 2 右上, 3 左下, 4 右下, 5 居中 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	private int position = 2;
	private int margin;

	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
		// The target must already be attached to a ViewGroup parent; otherwise this throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		// The target is removed first because a view can have only one parent, and frame.addView
		// would throw while it still had one.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, target.getLayoutParams());
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dp(8));
		bg.setColor(color);
		setBackground(bg);
		setPadding(dp(5), 0, dp(5), 0);
	}

	/** 与目标边缘的距离(dp) */
	public void setBadgeMargin(int margin) {
		this.margin = dp(margin);
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates: at density 2, dp(8) gives 16 and dp(5) gives 10.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void show() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Position 1 to 5 maps to index 0 to 4, and the default 2 gives top right; any other value
		// throws ArrayIndexOutOfBoundsException.
		lp.gravity = GRAVITY[position - 1];
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
