/*
 * The title bar's "more" menu. Each of its two items dismisses the popup and returns to
 * MainActivity with a tab position in the extras under "POSITION".
 */
package com.company.dbdr.weight.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.company.dbdr.R;
import com.company.dbdr.activity.MainActivity;
import com.company.dbdr.utils.IntentUtils;

/**
 * 标题栏“更多”菜单: 回首页 / 去清单(购物车)
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;

	public MorePopupWindow(Context context) {
		super(View.inflate(context, R.layout.popup_view, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Kept to start MainActivity from whatever screen showed the menu.
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().findViewById(R.id.more_popup_index).setOnClickListener(this);
		getContentView().findViewById(R.id.more_popup_list).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the popup is not left attached to a screen that the next start may
		// close.
		dismiss();
		Bundle bundle = new Bundle();
		// The list item selects position 3. The index item, and any other id, selects 0.
		bundle.putInt("POSITION", v.getId() == R.id.more_popup_list ? 3 : 0);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity come forward with the screens
		// above it closed, instead of a new copy being stacked.
		IntentUtils.startActivity(context, MainActivity.class.getName(), "POSITION", bundle,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
