/*
 * Locates an installed clock activity or date/time settings activity and launches it, by trying
 * fixed package/activity pairs in table order and taking the first one the package manager can
 * resolve. Each lookup asks PackageManager for the activity's info; a NameNotFoundException moves
 * on to the next row. The first hit is stored in a static field, so later calls skip the probe. A
 * miss is not stored, so the scan runs again next time. The start methods call the lookups and do
 * nothing when no candidate is installed.
 */
package com.miredor.alarmclock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds and launches the device's clock app or the date/time settings screen
 * by probing a list of known vendor components.
 */
public class ClockAppLauncher {
/**
 * Each row is {label, package name, activity class name}; only columns 1 and 2 are read, and the
 * label is never used. Order matters because the first installed row wins. Several rows share a
 * package but name different activities, so an earlier row can take precedence over a later one
 * for the same app.
 */
private static final String[][] clockAppCandidates = new String[][] {
    { "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.AlarmClock" },
    { "Nexus", "com.android.alarmclock", "com.android.alarmclock.AlarmClock" },
    { "HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
    { "SAMSUNG", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" },
    { "Sharp", "jp.co.sharp.android.timerapps", "jp.co.sharp.android.timerapps.TimerAppsActivity" },
    { "ZTE", "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock" },
    { "None1", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
    { "None2", "com.android.alarmclock", "com.android.alarmclock.AlarmClock" },
    { "None3", "com.google.android.deskclock", "com.google.android.deskclock.AlarmClock" },
    { "None4", "com.android.clock", "com.android.clock.Clock" },
    { "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
    { "Lenovo", "com.lenovomobile.deskclock", "com.lenovomobile.clock.Clock" },
    { "UMEOX A603", "org.outsource.alarmtable", "org.outsource.alarmtable.AlarmTable" },

    { "KTouch W606", "com.pekall.clockset", "com.pekall.clockset.ClockSet" },
    { "KTouch W808", "com.ty.clock", "com.ty.clock.MainActivity" },
    { "LG P970", "com.lge.clock", "com.lge.clock.Clock" },
    { "LT26ii", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer" },
    { "T-smart D58X", "com.ontim.clock", "com.ontim.clock.alarmclock.AlarmClock" },
    { "Nexus 4.4", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
    { "Lenovo A850", "com.lenovo.deskclock", "com.lenovo.clock.Clock" },
    { "android 4.4.2", "com.android.deskclock", "com.android.deskclock.DeskClock" },
    { "android 4.3", "com.zoonapp.deskclock", "com.android.deskclock.DeskClock" },
    { "zte nubia", "com.android.timemanager", "com.android.timemanager.TimeManager" },
    { "Coolpad 7298A", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity" },
    { "ZTE U9180", "cn.nubia.deskclock.preset", "cn.nubia.deskclock.DeskClock" },
    { "vivi x3t", "com.android.BBKClock", "com.android.BBKClock.Timer" },
    { "1+", "com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock" },
    { "HUIWEI EMUI", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity" },
    { "OPPO R9", "com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock" },
    { "360", "com.qiku.android.xtime", "qiku.xtime.ui.main.XTimeActivity" },
};

	/**
	 * Same three-column layout as the clock table; the first row is tried before the second.
	 */
	private final static String[][] settingsAppCandidates = new String[][] {
		{ "Android common", "com.android.settings", "com.android.settings.DateTimeSettings" },
		{ "Android ICS", "com.android.settings", "com.android.settings.Settings$DateTimeSettingsActivity" },
	};

	/**
	 * Assigned only after a successful lookup and never reset, so a found component stays in use
	 * for the life of the process.
	 */
	private static ComponentName cachedClockComponent;
	/**
	 * Same caching rule as cachedClockComponent, for the settings lookup.
	 */
	private static ComponentName cachedSettingsComponent;
    private static Intent intent;

    private ClockAppLauncher() {
    }

    /**
     * Returns the cached component if there is one. Otherwise it returns the first candidate the
     * package manager resolves, or null when none is installed.
     */
    public static ComponentName getClockAppComponent (Context context) {
		if( null!=cachedClockComponent )
			return cachedClockComponent;

		PackageManager packageManager = context.getPackageManager();
		for(int i=0; i<clockAppCandidates.length; i++) {
			String packageName = clockAppCandidates[i][1];
			String activityName = clockAppCandidates[i][2];
			try {
				ComponentName cn = new ComponentName(packageName, activityName);
				// The returned ActivityInfo is discarded; the call only serves as an existence
				// check, because it throws NameNotFoundException when the package or activity is
				// absent.
				packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
				cachedClockComponent = cn;
				return cn;
			} catch ( PackageManager.NameNotFoundException e ) {
				// not installed, try the next candidate
			}
		}
		// Null is not cached, so every later call repeats the full scan of the table.
		return null;
    }

	/**
	 * Same probe-and-cache logic as getClockAppComponent, run over the settings table with its own
	 * cache field.
	 */
	public static ComponentName getSettingsComponent(Context context) {
		if( null!=cachedSettingsComponent )
			return cachedSettingsComponent;

		PackageManager packageManager = context.getPackageManager();
		for(int i=0; i<settingsAppCandidates.length; i++) {
			String packageName = settingsAppCandidates[i][1];
			String activityName = settingsAppCandidates[i][2];
			try {
				ComponentName cn = new ComponentName(packageName, activityName);
				packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
				cachedSettingsComponent = cn;
				return cn;
			} catch ( PackageManager.NameNotFoundException e ) {
				// not installed, try the next candidate
			}
		}
		return null;
	}

    /**
     * Launches the clock activity through an explicit component; returns silently when the lookup
     * yields null.
     */
    public static void startClockApp (Context context ){
		ComponentName cn = getClockAppComponent(context);
        if(null==cn)
            return;

        Intent intent = new Intent();
        intent.setComponent(cn);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity,
        // such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * Same launch path as startClockApp, using the date/time settings component.
	 */
	public static void startDateTimeSettings(Context context) {
		ComponentName cn = getSettingsComponent(context);
		if(null==cn)
			return;

		Intent intent = new Intent();
		intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

}
