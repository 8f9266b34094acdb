/*
 * A NoScorllerListView with only the XML-inflation constructor, so it measures its height the same
 * way.
 */
package com.company.dbdr.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的 ListView
 */
public class MyListView extends NoScorllerListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
