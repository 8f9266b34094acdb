/*
 * Title-less dialog that a touch outside closes, showing a title and a body. setNumbers fills them
 * from a list's toString form, and setNumberText fills them from two string resources.
 */
package com.company.dbdr.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.company.dbdr.R;

/**
 * 显示一段文字(夺宝号码、服务协议)的对话框
 */
public class NumberDialog extends Dialog {

	private TextView title, value;

	public NumberDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_number);
		setCanceledOnTouchOutside(true);
		title = (TextView) findViewById(R.id.dialog_title_value);
		value = (TextView) findViewById(R.id.dialog_number_value);
	}

	/** numbers 为 List.toString() 的结果 */
	public void setNumbers(String numbers) {
		title.setText("夺宝号码");
		// Every bracket is removed, so "[12, 34]" becomes "12, 34".
		value.setText(numbers.replaceAll("[\\[\\]]", ""));
	}

	public void setNumberText(int textRes, int titleRes) {
		title.setText(titleRes);
		value.setText(textRes);
	}
}
