/*
 * Robolectric tests open MainActivity on its settings tab, with the first launch already passed,
 * and follow settings entries into their screens. They cover help and market links, the ring
 * picker fed by a fake media provider, the app settings for first day, hourly chime and theme, the
 * maker's auto-start guide, and backup and restore of stored alarms. Taps that post work are
 * followed by idling the main looper, so results are in place before the asserts. Stored values
 * are mostly read back through fresh store objects or SharedPreferences, so the checks cover what
 * was saved and not only what a screen holds.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.miredor.alarmclock.activity.PermissionSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;

import prefs.ClickStat;
import prefs.RingtoneStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Taps a view, then idles the main looper so work the tap posted has run.
	 */
	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Marks the first launch as passed before MainActivity is created, then taps the settings
	 * icon's parent view as the tab's clickable area.
	 */
	private MainActivity settingsTab() {
		new ClickStat(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((View) main.tabSettingIcon.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void settingsPageShowsVersionGuideAndOpensHelpAndMarket() {
		MainActivity main = settingsTab();
		assertEquals("V1.0.6", ((TextView) main.findViewById(R.id.versions)).getText().toString());
		View guide1 = main.findViewById(R.id.guide_1), guide2 = main.findViewById(R.id.guide_2);
		assertEquals(View.VISIBLE, guide1.getVisibility());
		guide1.performClick();
		guide2.performClick();
		assertEquals(View.GONE, guide1.getVisibility());
		assertEquals(View.GONE, guide2.getVisibility());
		// A fresh ClickStat shows the dismissed guide is saved, so it would not show again.
		assertFalse(new ClickStat(main).needsShowGuide());

		main.findViewById(R.id.help_layout).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), help.getComponent().getClassName());
		NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, help).setup().get();
		assertEquals("http://www.vendor.example/appchanneldata/ddnClock_help_doc?aidx=62_",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		main.findViewById(R.id.good_reputation).performClick();
		assertEquals("market://details?id=com.miredor.alarmclock", shadowOf(main).getNextStartedActivity().getDataString());
		// The market tap also saves a clickComment flag under the "comment_event" preferences.
		assertTrue(main.getSharedPreferences("comment_event", Context.MODE_PRIVATE).getBoolean("clickComment", false));
	}

	/** The device's media store with one local song of 400 KB. */
	public static class Songs extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns the same single row for any query; its three values fill the projection's
		 * columns in order: title, path and a size of 400 * 1024 = 409600 bytes.
		 * MatrixCursor.addRow throws IllegalArgumentException if the caller asks for a different
		 * number of columns.
		 */
		@Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			cursor.addRow(new Object[]{"Morning", "/sdcard/Music/morning.mp3", 400 * 1024});
			return cursor;
		}
		/**
		 * The other provider operations do nothing and report no rows changed.
		 */
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedRingIsTheNewAlarmDefaultAndBothPagesAgree() {
		// Read permission is granted and the fake provider registered under the "media" authority,
		// so the local page's query reaches Songs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(Songs.class, "media");
		MainActivity main = settingsTab();
		click(main.findViewById(R.id.ring_setting));
		SetupAlarmRingsActivity rings = Robolectric.buildActivity(SetupAlarmRingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Fragment 0 is the system ring page and fragment 1 the local song page.
		java.util.List<androidx.fragment.app.Fragment> pages = rings.getSupportFragmentManager().getFragments();
		ListView system = pages.get(0).getView().findViewById(R.id.listView);
		ListView local = pages.get(1).getView().findViewById(R.id.listView);

		// Row 1 of the system list saves "静音" both as the RingtoneStore name and as "fileUrl" in
		// "clock_voice", so both stores must agree.
		shadowOf(system).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("静音", new RingtoneStore(rings).getRingName());
		assertEquals("静音", rings.getSharedPreferences("clock_voice", 0).getString("fileUrl", ""));
		assertEquals(View.VISIBLE, system.getChildAt(1).findViewById(R.id.icon).getVisibility());

		shadowOf(local).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/sdcard/Music/morning.mp3", new RingtoneStore(rings).getRingtonePath());
		// Picking the local song hides the system row's check icon and shows the local one, so
		// only one choice is marked across both pages.
		assertEquals(View.INVISIBLE, system.getChildAt(1).findViewById(R.id.icon).getVisibility());
		assertEquals(View.VISIBLE, local.getChildAt(0).findViewById(R.id.icon).getVisibility());
	}

	/** The hourly chime's alarm, beside the calendar's daily notifications. */
	private static org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm chime() {
		// Returns the first scheduled alarm whose PendingIntent does not target a class under
		// app.notify., or null if there is none; a null component prints as "null", so such an
		// alarm would also be returned.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class)).getScheduledAlarms())
			if (!String.valueOf(shadowOf(alarm.operation).getSavedIntent().getComponent()).contains("app.notify."))
				return alarm;
		return null;
	}

	@Test
	public void appSettingsKeepThemeFirstDayAndChime() throws Exception {
		MainActivity main = settingsTab();
		main.findViewById(R.id.setting_entry).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

		click(settings.findViewById(R.id.week_first_day_layout));
		// A newly built SettingActivity reads the saved first day, so the value 1 comes from
		// storage and not from the open screen.
		assertEquals(1, Robolectric.setupActivity(SettingActivity.class).firstDayOfWeek);

		click(settings.findViewById(R.id.time_alarm_switch));
		// Starting from off, the first tap turns the chime on and the second off again, which
		// leaves no chime alarm.
		click(settings.findViewById(R.id.time_alarm_switch));
		assertEquals(null, chime());
		click(settings.findViewById(R.id.time_alarm_switch));
		// Once on, the chime fires on a multiple of 3600000 ms, an hour boundary of epoch time.
		assertTrue(chime().triggerAtTime % 3600000 == 0);

		// A night-mode change recreates every activity AppCompat lists; earlier tests leave theirs undestroyed.
		java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
		// The delegate set is a private static AppCompat field, reached by its field name through
		// reflection.
		delegates.setAccessible(true);
		((java.util.Collection<?>) delegates.get(null)).clear();
		click(settings.findViewById(R.id.theme_layout));
		ShadowDialog.getLatestDialog().findViewById(R.id.black_theme).performClick();
		// The black theme is saved as "dark" and switches AppCompat's default night mode on; the
		// white theme, below, switches it off.
		assertEquals("dark", new ClickStat(settings).getThemeMode());
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		click(settings.findViewById(R.id.theme_layout));
		ShadowDialog.getLatestDialog().findViewById(R.id.white_theme).performClick();
		assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

	}

	@Test
	public void keepAliveGuideOpensTheMakersAutoStartScreen() {
		org.robolectric.shadows.ShadowBuild.setManufacturer("Xiaomi");
		Intent autoStart = new Intent("miui.intent.action.OP_AUTO_START");
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.miui.securitycenter";
		info.activityInfo.name = "AutoStartManagementActivity";
		// The maker is set and the auto-start intent given a resolving activity, so the guide
		// finds a target for it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(autoStart, info);
		// The settings tab's button is tapped, but the guide is built directly with setupActivity
		// instead of from a recorded intent.
		settingsTab().findViewById(R.id.go_setting).performClick();

		PermissionSettingsActivity guide = Robolectric.setupActivity(PermissionSettingsActivity.class);
		// For this maker the guide shows the auto-start section.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.relat1).getVisibility());
		guide.findViewById(R.id.btn_selfStart).performClick();
		assertEquals("miui.intent.action.OP_AUTO_START", shadowOf(guide).getNextStartedActivity().getAction());
	}

	@Test
	public void backupThenRestoreBringsBackADeletedAlarm() {
		// Storage permission and a mounted external directory let the backup write and read its
		// file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MainActivity main = settingsTab();
		click(main.findViewById(R.id.backups_layout));
		BackupsActivity backups = Robolectric.buildActivity(BackupsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		String alarms = "[{\"id\":1,\"hour\":7,\"minute\":30,\"label\":\"wake\"}]";
		// The alarms string is stored after the backup screen opens, so the backup taken next
		// contains it.
		ProviderPrefs.putString("clock_alarms", alarms);

		click(backups.findViewById(R.id.backups_bt));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
		// Overwriting with an empty list stands for the deleted alarm; restore must bring back the
		// original string exactly.
		ProviderPrefs.putString("clock_alarms", "[]");
		click(backups.findViewById(R.id.recover_bt));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
		assertEquals(alarms, ProviderPrefs.getString("clock_alarms", ""));
	}
}
