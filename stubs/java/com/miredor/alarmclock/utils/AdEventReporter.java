package com.miredor.alarmclock.utils;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the app's ad-event reporting (an ad service, not rebuilt here): it reports nothing.
 * {@link ReportConfig} is the shape of the ad server's report settings that App keeps.
 */
public class AdEventReporter {

	public static class ReportConfig {
		public List<String> reportTypes;
		public String reportId;
	}

	public static void reportEventAsync(Context context, String type, String reportId, long time, int extra) {
	}
}
