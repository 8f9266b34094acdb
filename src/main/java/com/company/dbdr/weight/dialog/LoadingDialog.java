/*
 * Title-less dialog built from dialog_loading, whose prompt text setPromptTxt sets from a string
 * resource id.
 */
package com.company.dbdr.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.company.dbdr.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView prompt;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		// The layout must contain progressbar_text, or prompt is null and setPromptTxt fails.
		prompt = (TextView) findViewById(R.id.progressbar_text);
	}

	public void setPromptTxt(int res) {
		prompt.setText(res);
	}
}
