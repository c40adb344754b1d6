/*
 * Routes the launch to MainActivity. On first launch it flags a new user and shows a privacy
 * dialog. Only when that dialog reports finished does it clear the first-launch flag, rerun App
 * initialization and continue.
 */
package com.miredor.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.miredor.alarmclock.utils.AppUtils;

import prefs.ClickStat;

public class SplashActivity extends Activity
{
	ClickStat settings;
	public interface FinishCallback {
		void onFinished();
	}
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Only message code 75 leads to MainActivity, but every message is reported as
			// handled.
			if (message.what == 75)
				goToMain();
			return true;
		}
	});

	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
		finish();
	}

	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_splash_gdt);
		settings = new ClickStat(this);
		if (settings.isFirstLaunch()) {
			AppUtils.setNewUserFlag(this, true);
			AppUtils.showPrivacyDialog(this, handler, new FinishCallback() {
				@Override
				public void onFinished() {
					settings.setFirstLaunch(false);
					App.getInstance().onCreate();
					goToMain();
				}
			});
		} else {
			goToMain();
		}
	}



	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		// Codes 4 and 3 are KEYCODE_BACK and KEYCODE_HOME, and both are consumed here instead of
		// reaching the default handling.
		if ((paramInt == 4) || (paramInt == 3))
			return true;
		return super.onKeyDown(paramInt, paramKeyEvent);
	}


}
