/*
 * Shows the welcome layout and closes itself after SHOW_TIME, through a Handler on the creating
 * thread's looper.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.startobj.util.common.SOCommonUtil;

/**
 * 闪屏, 显示后自动关闭
 */
public class WelcomeActivity extends Activity {

	private static final long SHOW_TIME = 2000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_welcome"));
		// The no-argument Handler binds to the current thread's looper, here the main one, so
		// finish runs there 2000 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}
}
