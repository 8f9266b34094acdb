/*
 * A focusable popup whose only item is a delete button. The caller supplies the click handler
 * through setListener.
 */
package com.company.dbdr.weight.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.company.dbdr.R;

/**
 * 只有“删除”一项的弹出框
 */
public class DeletePopupWindow extends PopupWindow {

	public DeletePopupWindow(Context context) {
		// Focusable, so the popup takes key input and is dismissed by Back or by a touch outside
		// it.
		super(View.inflate(context, R.layout.popup_delete, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable must be set for outside touches to dismiss a PopupWindow on older
		// platforms. Transparent keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setListener(View.OnClickListener listener) {
		// The popup never dismisses itself, so the listener has to call dismiss when it is done.
		getContentView().findViewById(R.id.delete).setOnClickListener(listener);
	}
}
