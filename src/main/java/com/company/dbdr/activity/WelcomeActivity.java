/*
 * Splash screen that decides between the first-run guide and the main screen. It reads a boolean
 * flag from the "info" preferences. On first run it sets the flag and opens Welcome2Activity at
 * once. On later runs it posts GO_MAIN with a 2-second delay to open MainActivity. onDestroy
 * removes the pending message so that leaving the splash early does not open the main screen.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.company.dbdr.R;
import com.company.dbdr.utils.IntentUtils;

public class WelcomeActivity extends BaseActivity {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private boolean exists;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_welcome;
	}

	@Override
	void setUpViews() {
		sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
		// A missing key reads as false, which is treated as the first launch.
		exists = sharedPreferences.getBoolean("IsShortCutExists", false);
		if (exists) {
			handler.sendEmptyMessageDelayed(GO_MAIN, 2000);
		} else {
			editor = sharedPreferences.edit();
			editor.putBoolean("IsShortCutExists", true);
			// commit writes synchronously, so the flag is stored before this activity finishes.
			editor.commit();
			Intent intent = new Intent(this, Welcome2Activity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Message what-code for the delayed jump to MainActivity.
	 */
	public static final int GO_MAIN = 274;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GO_MAIN:
				IntentUtils.startActivity(context, MainActivity.class.getName(),
						null, null);
				finish();
				break;
			}
		}
	};

	@Override
	void setUpListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the queued GO_MAIN stops a delayed launch after this activity is gone.
		handler.removeMessages(GO_MAIN);
	}
}
