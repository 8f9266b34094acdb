/*
 * ListView whose measured height is the total height of all its rows.
 */
package com.company.dbdr.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、显示全部行的 ListView (放在 ScrollView 里)
 */
public class NoScorllerListView extends ListView {

	public NoScorllerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets ListView measure every row and report their total
		// height. The shift by 2 keeps the size within the 30 bits that MeasureSpec stores.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
