package com.miredor.alarmclock.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	/** The Handler message that takes SplashActivity to the main screen without consent. */
	private static final int MSG_GO_MAIN = 75;

	public static void setNewUserFlag(Context context, boolean newUser) {
		context.getSharedPreferences("click_stat", Context.MODE_PRIVATE).edit()
				.putBoolean("new_user", newUser).apply();
	}

	/**
	 * Asks for consent to the privacy terms. Agreeing calls {@code callback.onFinished()};
	 * declining sends message 75 to {@code handler}, which opens the main screen while the
	 * first-launch flag stays set, so the next launch asks again.
	 */
	public static void showPrivacyDialog(Activity activity, Handler handler, SplashActivity.FinishCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.privacy_title)
				.setMessage(R.string.privacy_message)
				.setCancelable(false)
				.setPositiveButton(R.string.privacy_agree, (dialog, which) -> callback.onFinished())
				.setNegativeButton(R.string.privacy_decline, (dialog, which) -> handler.sendEmptyMessage(MSG_GO_MAIN))
				.show();
	}

	/** The storage permissions the app holds not yet. */
	public static List<String> getMissingPermissions(Activity activity) {
		List<String> missing = new ArrayList<>();
		for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		return missing;
	}

	public static void requestPermissions(Activity activity, List<String> permissions) {
		ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 123);
	}
}
