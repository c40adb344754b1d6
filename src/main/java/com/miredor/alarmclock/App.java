package com.miredor.alarmclock;

import android.app.Application;

import app.model.MusicTrack;

import com.miredor.alarmclock.keepalive.KeepAliveManager;
import com.miredor.alarmclock.service.KeepAliveService;

import prefs.ClickStat;

import com.miredor.alarmclock.utils.AdEventReporter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application object. SplashActivity calls {@link #onCreate()} a second time once the user
 * has agreed to the privacy terms, so everything set up here must be safe to run twice.
 */
public class App extends Application {
	private static App instance;
	/** The sound the player and the mini players show, and the queue's repeat mode (0 list, 1 one, 2 shuffle). */
	public static MusicTrack currentMusic;
	public static int repeatMode;
	/** The sleep timer's switch, its chosen option (-1 none) and "stop after this sound". */
	public static boolean sleepTimerEnabled;
	public static int sleepTimerOption = -1;
	public static boolean playStopEnabled;
	/** Runs the download hand-offs of the settings page and the web pages off the main thread. */
	public static final Executor executor = Executors.newSingleThreadExecutor();
	public static boolean downloadServiceStarted;
	public static boolean isDownloadManagerRunning;
	/** Set once a screen has had an answer to a permission request. */
	public static boolean permissionHandled;
	/** The ad server's report settings; none here. */
	public static AdEventReporter.ReportConfig reportConfig;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The keep-alive chain (and with it the alarm ringer) runs once the privacy terms are agreed.
		if (!new ClickStat(this).isFirstLaunch()) {
			KeepAliveManager.launchService(this, KeepAliveService.class, null);
		}
		app.alarm.ThemeHelper.applyTheme(this, new ClickStat(this).getThemeMode());
		new prefs.ClockNotifier(this).refresh();
	}
}
