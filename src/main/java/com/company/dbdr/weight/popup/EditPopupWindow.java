/*
 * A popup for choosing how many shares to buy. Its plus, minus, 50, 100 and "all remaining"
 * buttons all write the count through setValue, which keeps it between 1 and the remaining count.
 * getValue reads the count back with the same limits, whatever was typed. The confirm button
 * passes the count to the listener after dismissing, and the hide button dismisses and calls
 * cancel. The listener must not be null.
 */
package com.company.dbdr.weight.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.dbdr.R;

/**
 * 选择购买份数(1 到 剩余份数)的弹出框
 */
public class EditPopupWindow extends PopupWindow implements View.OnClickListener {

	private EditText edit;
	/**
	 * Upper limit for the count; every value read or written is clamped to it.
	 */
	private int remaining;
	private IPayOnClickListener listener;

	public interface IPayOnClickListener {
		void clickPay(int number);

		void cancel();
	}

	/**
	 * @param singlePrice 单价(份数与单价无关)
	 * @param remaining 剩余份数
	 */
	public EditPopupWindow(Context context, float singlePrice, int remaining, IPayOnClickListener listener) {
		super(View.inflate(context, R.layout.popup_edit_num, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.remaining = remaining;
		this.listener = listener;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		edit = (EditText) getContentView().findViewById(R.id.edit_num);
		for (int id : new int[] { R.id.img_jia, R.id.img_jian, R.id.num_50, R.id.num_100, R.id.num_baowei,
				R.id.edit_popup_go, R.id.edit_popup_hide }) {
			getContentView().findViewById(id).setOnClickListener(this);
		}
		// Starts at 1, so the count is filled in before the user touches anything.
		setValue(1);
	}

	/** 确认按钮的文字 */
	public void setButtonText(int textRes) {
		((TextView) getContentView().findViewById(R.id.edit_popup_go)).setText(textRes);
	}

	private int getValue() {
		String s = edit.getText().toString();
		try {
			// An empty field counts as 1, and the result is clamped to 1..remaining. With
			// remaining 80, "250" reads as 80 and "0" reads as 1.
			return Math.max(1, Math.min(s.length() == 0 ? 1 : Integer.parseInt(s), remaining));
		} catch (NumberFormatException e) {
			// Text that is not an int, such as digits past the int range, reads as the remaining
			// count.
			return remaining;
		}
	}

	private void setValue(int n) {
		// The lower bound wins when remaining is below 1, so the field then shows 1. With
		// remaining 30, pressing 50 or 100 shows 30.
		edit.setText(String.valueOf(Math.max(1, Math.min(n, remaining))));
		// Moves the cursor to the end of the new text so typing continues after it.
		edit.setSelection(edit.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_jia:
			setValue(getValue() + 1);
			break;
		case R.id.img_jian:
			setValue(getValue() - 1);
			break;
		case R.id.num_50:
			setValue(50);
			break;
		case R.id.num_100:
			setValue(100);
			break;
		case R.id.num_baowei:
			setValue(remaining);
			break;
		case R.id.edit_popup_go:
			// The count is read before dismissing, then handed to the listener once the popup is
			// closed.
			int n = getValue();
			dismiss();
			listener.clickPay(n);
			break;
		default:
			// Only edit_popup_hide reaches this branch, since these are the only listened views.
			dismiss();
			listener.cancel();
		}
	}
}
