/*
 * Shows an Update's version, size and hint. updateView must run before getFlag or a tap on sure,
 * since both read the stored update. Both buttons dismiss the dialog first, and sure then opens
 * update.url with an ACTION_VIEW intent.
 */
package com.company.dbdr.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.model.Update;

/**
 * 版本更新对话框: 确定打开下载地址, 取消关闭
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Update update;

	public UpdateDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		findViewById(R.id.update_sure).setOnClickListener(this);
		findViewById(R.id.update_cancel).setOnClickListener(this);
	}

	public void updateView(Update update) {
		this.update = update;
		((TextView) findViewById(R.id.update_title_hint)).setText("发现新版本 " + update.currentVersion + " (" + update.size + ")");
		((TextView) findViewById(R.id.update_conetnt)).setText(update.hint);
	}

	public int getFlag() {
		return update.flag;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.update_sure) {
			// If no installed app can open the URL, startActivity throws
			// ActivityNotFoundException.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
		}
	}
}
