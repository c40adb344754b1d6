package com.miredor.alarmclock;

import android.app.Application;

/**
 * The application object. SplashActivity calls {@link #onCreate()} a second time once the user
 * has agreed to the privacy terms, so everything set up here must be safe to run twice.
 */
public class App extends Application {
	private static App instance;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
