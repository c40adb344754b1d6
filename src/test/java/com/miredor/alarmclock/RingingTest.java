/*
 * Tests the ringing path. Alarms stored through AlarmStorage are checked when the test sends the
 * alarm broadcast, and a due one must post the clock notification and start AlarmAlertActivity.
 * The ring screen's stop and remind-later buttons must update the snoozes, the ongoing countdown
 * notification and the AlarmManager trigger. Other tests cover the fallback to the system alarm
 * sound, the skip-next and delete-after-ring flags, and the keep-alive start chain from App to
 * KeepAliveService and the ringer services. ProviderPrefs is cleared before each test and each
 * test starts early in a minute, because due alarms are matched by minute.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.miredor.alarmclock.activity.AlarmAlertActivity;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.keepalive.WatchDogService;
import com.miredor.alarmclock.keepappalive.service.DaemonService;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.service.JobScheduleService;
import com.miredor.alarmclock.service.KeepAliveService;
import com.miredor.alarmclock.service.TimerDetectionService;
import com.miredor.alarmclock.utils.AlarmStorage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.AlarmScheduler;
import notification.ClockNotification;
import prefs.ClickStat;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws InterruptedException {
		app = RuntimeEnvironment.getApplication();
		notifications = app.getSystemService(NotificationManager.class);
		ProviderPrefs.init(app);
		// Clearing all preferences removes what earlier tests stored, such as snoozes under
		// delay_alarms, which later assertions read at index 0.
		ProviderPrefs.clearAll();
		// Alarms ring by the minute: keep each test inside one minute.
		while (Calendar.getInstance().get(Calendar.SECOND) > 55) Thread.sleep(500);
	}

	/** A one-time alarm at this minute, as the editor stores it (month 1-based). */
	private static AlarmMessage dueNow(long id) {
		// Seconds and milliseconds are zeroed so that startTime is the start of the minute that
		// hour and minute name, and snooze times can be compared exactly.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		AlarmMessage alarm = new AlarmMessage();
		alarm.id = id;
		alarm.year = now.get(Calendar.YEAR);
		alarm.month = now.get(Calendar.MONTH) + 1;
		alarm.day = now.get(Calendar.DAY_OF_MONTH);
		alarm.hour = now.get(Calendar.HOUR_OF_DAY);
		alarm.minute = now.get(Calendar.MINUTE);
		alarm.startTime = now.getTimeInMillis();
		alarm.repetition = "";
		alarm.open = true;
		alarm.bellPath = "dudu";
		alarm.label = "Wake up";
		// remind is 5 * 60 * 1000 = 300000 ms, the interval the snooze test adds to startTime.
		alarm.remind = 5 * 60 * 1000;
		alarm.remindLaterNum = 3;
		return alarm;
	}

	private void tick() {
		app.sendBroadcast(new Intent("alarmcolck_alarm_action"));
		// Idling the main looper delivers the broadcast and runs what it triggers before the test
		// looks for a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlarmMessage rungAlarm() {
		// Returns null when no activity was started, so a test can assert that nothing rang.
		// Otherwise it reads the alarm out of the nested bundle.
		Intent ring = shadowOf(app).getNextStartedActivity();
		if (ring == null) return null;
		assertEquals(AlarmAlertActivity.class.getName(), ring.getComponent().getClassName());
		return ring.getBundleExtra("alarmMessage").getParcelable("alarmMessage");
	}

	private ActivityController<AlarmAlertActivity> ringScreen(AlarmMessage alarm) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("alarmMessage", alarm);
		// The alarm goes into a Bundle that is itself the extra, the same shape rungAlarm reads
		// back.
		Intent intent = new Intent(app, AlarmAlertActivity.class).putExtra("alarmMessage", bundle);
		return Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup();
	}

	@Test
	public void dueAlarmPostsNotificationAndStartsRingScreen() {
		Robolectric.setupService(TimerDetectionService.class);
		AlarmStorage.addAlarm(app, dueNow(7));
		tick();
		assertEquals(7, rungAlarm().id);
		Notification shown = shadowOf(notifications).getNotification(ClockNotification.NOTIFICATION_ID);
		assertEquals("Wake up", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void ringScreenShowsAlarmVibratesAndSnoozes() throws Exception {
		Robolectric.setupService(TimerDetectionService.class);
		AlarmMessage alarm = dueNow(8);
		// With shake set, the ring screen must start vibrating as soon as it opens.
		alarm.shake = true;
		AlarmAlertActivity screen = ringScreen(alarm).get();
		assertEquals("Wake up", ((TextView) screen.findViewById(R.id.alarm_label)).getText().toString());
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

		screen.findViewById(R.id.remind_later_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Snoozes are stored as a JSON array under delay_alarms. An alarm at 12:00:00 with remind
		// 300000 snoozes to 12:05:00, with ringsNum 1 after the first snooze.
		JSONArray delayed = new JSONArray(ProviderPrefs.getString("delay_alarms", null));
		long snoozeTime = delayed.getJSONObject(0).getLong("startTime");
		assertEquals(alarm.startTime + alarm.remind, snoozeTime);
		assertEquals(1, delayed.getJSONObject(0).getInt("ringsNum"));
		// The snooze must also be set in AlarmManager at exactly that time.
		boolean scheduled = false;
		for (ShadowAlarmManager.ScheduledAlarm set : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			scheduled |= set.triggerAtTime == snoozeTime;
		assertTrue(scheduled);

		// The ongoing countdown, refreshed each second; its close button stops the snooze.
		Notification countdown = shadowOf(notifications).getNotification(153 + 8);
		// The id is 153 plus the alarm's id 8, and both flags must be set so the user cannot swipe
		// the countdown away.
		assertTrue((countdown.flags & Notification.FLAG_NO_CLEAR) != 0 && (countdown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		countdown.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(153 + 8));
		assertEquals(0, new JSONArray(ProviderPrefs.getString("delay_alarms", null)).length());
	}

	@Test
	public void aBellThatCannotPlayFallsBackToTheDefaultAlarmSound() {
		Uri sound = Uri.parse("content://media/internal/audio/media/1");
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
		// Registering media info for the system alarm sound lets ShadowMediaPlayer play it. The
		// deleted bell file has none, so playback can only come from the fallback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
		AlarmMessage alarm = dueNow(14);
		alarm.bellPath = "/sdcard/deleted.mp3";
		// The private field mediaPlayer is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(ringScreen(alarm).get(), "mediaPlayer");
		assertTrue(player != null && player.isPlaying());
	}

	@Test
	public void snoozedAlarmRingsAgainAfterItsInterval() {
		Robolectric.setupService(TimerDetectionService.class);
		AlarmMessage alarm = dueNow(9);
		// A remind of 1 ms makes the snooze due at once, so the next tick rings it again with
		// ringsNum 1.
		alarm.remind = 1;
		ActivityController<AlarmAlertActivity> screen = ringScreen(alarm);
		screen.get().findViewById(R.id.remind_later_bt).performClick();
		// The ring screen is closed first, so only the snooze can start it again.
		screen.pause().stop().destroy();
		tick();
		AlarmMessage again = rungAlarm();
		assertEquals(9, again.id);
		assertEquals(1, again.ringsNum);
	}

	@Test
	public void afterStopOrRemindLaterAlarmManagerHoldsTheNextRing() {
		Robolectric.setupService(TimerDetectionService.class);
		AlarmMessage rung = dueNow(12);
		rung.remind = 2 * 60 * 1000;
		AlarmMessage next = dueNow(13);
		Calendar at = Calendar.getInstance();
		// next is moved one minute after rung, and hour and minute are recomputed from the new
		// time so the stored fields agree, also across an hour such as 10:59 to 11:00.
		at.setTimeInMillis(next.startTime += 60 * 1000);
		next.hour = at.get(Calendar.HOUR_OF_DAY);
		next.minute = at.get(Calendar.MINUTE);
		AlarmStorage.addAlarm(app, rung);
		AlarmStorage.addAlarm(app, next);
		// what AlarmManager held when the ring came
		AlarmScheduler.scheduleAlarm(app, rung.startTime, false);
		ringScreen(rung).get().findViewById(R.id.stop_bt).performClick();
		// After stop, the AlarmManager alarm must move to next's time and must not stay at the
		// alarm that rang.
		assertEquals(next.startTime, alarmClockTrigger());
		ringScreen(rung).get().findViewById(R.id.remind_later_bt).performClick();
		// After a snooze the trigger still points to next, because next is one minute out while
		// the snooze is two minutes out.
		assertEquals(next.startTime, alarmClockTrigger());
	}

	private long alarmClockTrigger() {
		// Returns the trigger of the first scheduled alarm whose saved intent carries
		// ALARM_ACTION, or 0 when there is none, which no start time can equal.
		for (ShadowAlarmManager.ScheduledAlarm set : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (AlarmScheduler.ALARM_ACTION.equals(shadowOf(set.operation).getSavedIntent().getAction())) return set.triggerAtTime;
		return 0;
	}

	@Test
	public void skipNextClearsTheMarkAndDeleteAfterRingRemoves() {
		Robolectric.setupService(TimerDetectionService.class);
		AlarmMessage skipped = dueNow(10);
		// With notRingFlag set, the tick must skip this ring and clear the flag while keeping the
		// alarm stored.
		skipped.notRingFlag = true;
		AlarmStorage.addAlarm(app, skipped);
		tick();
		assertNull(rungAlarm());
		assertFalse(AlarmStorage.loadAlarms(app, false).get(0).notRingFlag);

		AlarmMessage once = dueNow(11);
		once.isDelClock = true;
		AlarmStorage.addAlarm(app, once);
		AlarmAlertActivity screen = ringScreen(once).get();
		List<Long> ids = new ArrayList<>();
		// With isDelClock set, opening the ring screen alone must remove alarm 11 from storage,
		// before any button is pressed.
		for (AlarmMessage left : AlarmStorage.loadAlarms(app, false)) ids.add(left.id);
		assertFalse(ids.contains(11L));
		screen.findViewById(R.id.stop_bt).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void keepAliveChainStartsTheRingerAndJobRestartsIt() throws InterruptedException {
		// The first launch is marked as done so that App.onCreate starts KeepAliveService.
		new ClickStat(app).setFirstLaunch(false);
		App.getInstance().onCreate();
		assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The test starts KeepAliveService itself and then collects the three services it is
		// expected to start.
		Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
		List<String> started = startedServices(3);
		assertTrue(started.contains(TimerDetectionService.class.getName()));
		assertTrue(started.contains(WatchDogService.class.getName()));
		assertTrue(started.contains(DaemonService.class.getName()));

		// onStartJob is called directly with null parameters and must start TimerDetectionService
		// again.
		Robolectric.setupService(JobScheduleService.class).onStartJob((JobParameters) null);
		assertEquals(TimerDetectionService.class.getName(), startedServices(1).get(0));
	}

	/** Services started so far (some from a worker thread), waiting up to 2 s for count of them. */
	private List<String> startedServices(int count) throws InterruptedException {
		List<String> names = new ArrayList<>();
		// Polls up to 40 rounds with a 50 ms sleep between them and drains the started-service
		// queue each round. It stops early once count names are collected and can return fewer on
		// timeout, which the callers' assertions then catch.
		for (int i = 0; i < 40 && names.size() < count; i++) {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) names.add(next.getComponent().getClassName());
			if (names.size() < count) Thread.sleep(50);
		}
		return names;
	}
}
