/*
 * Handler bound to the main looper, so messages sent from any thread show or close the loading
 * dialog on the UI thread. The dialog is created on the first CREATE_DIALOG and reused after that.
 * A cancel with no dialog showing, or any other what value, does nothing.
 */
package com.company.dbdr.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.company.dbdr.Constants;
import com.company.dbdr.weight.dialog.LoadingDialog;

/**
 * 请求时的加载框: CREATE_DIALOG 显示, CANCLE_DIALOG 关闭
 */
public class LoadingHanlder extends Handler {

	private Context context;
	private int titleId;
	private LoadingDialog dialog;

	public LoadingHanlder(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	/** 加载框的提示文字 */
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == Constants.CREATE_DIALOG) {
			if (dialog == null)
				dialog = new LoadingDialog(context);
			// A titleId of 0 leaves the prompt text as it is, whether from the layout or from an
			// earlier setPromptTxt.
			if (titleId != 0)
				dialog.setPromptTxt(titleId);
			if (!dialog.isShowing())
				dialog.show();
		} else if (msg.what == Constants.CANCLE_DIALOG && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
