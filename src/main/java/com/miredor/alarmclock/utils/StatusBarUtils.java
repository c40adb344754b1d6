package com.miredor.alarmclock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import prefs.ClockNotifier;

public class StatusBarUtils {

	/**
	 * The one status-bar setter: paints the status bar {@code color} and shows dark icons on it
	 * when {@code isLight} (the light theme), light icons otherwise.
	 */
	public static void setStatusBar(Activity activity, int color, boolean isLight) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			decor.setSystemUiVisibility(isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/** The one dp-to-px conversion. */
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Focuses {@code editText} and opens the soft keyboard on it. */
	public static void showKeyboard(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The manifest's application meta-data value under key, or "" when there is none. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether a service of this app with that class name runs now. */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) return true;
		}
		return false;
	}

	private static Context appContext;

	/** Keeps the context that {@link #refresh()} works with. */
	public static void init(Context context) {
		appContext = context;
	}

	/** Brings the clock notifications of the settings (ClockNotifier) up to date; runs each minute. */
	public static void refresh() {
		new ClockNotifier(appContext).refresh();
	}

	/** A recommended app gets its mark when its package is already on the device. */
	public static boolean shouldShowHit(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hands the APK at {@code path} to the system installer. */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/** Asks for {@code permissions} with request code 123; callable from any thread. */
	public static void requestPermissions(Activity activity, String[] permissions) {
		activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity, permissions, 123));
	}
}
