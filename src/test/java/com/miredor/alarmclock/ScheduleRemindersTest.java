/*
 * Robolectric tests drive the schedule reminder flows from one screen to the next. Missed reminder
 * ids are stored, and the missed notification is built from them. Its tap intent opens the missed
 * list, and closing that list clears the ids. The reminder and repeat grids return their picks as
 * result intents, and a custom repeat rule from the editor is handed back to its grid by hand
 * through receiveResult. The last test checks that the reminder notification's channel carries the
 * stored ring. Stores and repositories are all built on the application context, so data written
 * in one step is read by the next screen.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.calendar.CalendarSetupAlarmRings;
import com.miredor.alarmclock.calendar.ScheduleAlertSetup;
import com.miredor.alarmclock.calendar.ScheduleRepeatEdit;
import com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.miredor.alarmclock.calendar.schedule.ScheduleAlarmActivity;
import com.miredor.alarmclock.calendar.schedule.ScheduleRepeatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.alarm.data.AlarmStore;
import app.alarm.data.RepeatRule;
import app.alarm.data.RepeatRuleCodec;
import app.alarm.data.ScheduleRepository;
import app.notify.MissedAlarmNotifier;
import app.notify.ScheduleNotifier;
import app.settings.MissedAlarmStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.Schedule;
import prefs.RingtoneStore;

/** Missed reminders, and the reminder, repeat and ring screens of schedules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRemindersTest {
	/**
	 * Application context shared by the tests; the repositories, stores and notification manager
	 * used here are all reached through it, so within a test they see the same stored data.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs after each test and undoes the IO scheduler override set in the missed-screen test, so
	 * the other tests get Rx's default schedulers.
	 */
	@After
	public void resetRx() {
		RxJavaPlugins.reset();
	}

	@Test
	public void missedReminderShowsOnTheMissedScreenAndClosingClearsIt() {
		// Rx work on the IO scheduler runs at once on the calling thread, so data loaded that way
		// is in place by the time the main looper is idled below.
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		ScheduleRepository repository = new ScheduleRepository(context);
		MissedAlarmStore missed = new MissedAlarmStore(context);
		// Dentist at 09:00 on 10 March, missed at 08:00 the same day; it becomes the first header
		// and the row "09:00  dentist".
		long id = repository.addEvent(CalendarDataTest.schedule("dentist", CalendarDataTest.date(2030, 3, 10, 9), 0));
		missed.addMissedAlarmId(id, CalendarDataTest.date(2030, 3, 10, 8));
		// Trips over several days: a reminder on a middle day shows all day, one on the last day under that day.
		Schedule trip = CalendarDataTest.schedule("trip", CalendarDataTest.date(2030, 3, 11, 22), 0);
		// 3 * 86400 = 259200 s, so the trip runs from 11 March 22:00 to 14 March 22:00; its missed
		// time on the 12th is a middle day, and the list shows it under the 11th as an all-day
		// row.
		trip.setDuration(3 * 86400);
		missed.addMissedAlarmId(repository.addEvent(trip), CalendarDataTest.date(2030, 3, 12, 8));
		Schedule flight = CalendarDataTest.schedule("flight", CalendarDataTest.date(2030, 3, 14, 23), 0);
		// 7200 s is two hours, so the flight runs from 14 March 23:00 to 15 March 01:00; its
		// missed time, 00:00 on the 15th, falls on the last day, which is why its header is the
		// 15th.
		flight.setDuration(7200);
		missed.addMissedAlarmId(repository.addEvent(flight), CalendarDataTest.date(2030, 3, 15, 0));
		// Builds the missed notification from the ids stored above, under the id
		// R.id.miss_alarm_push_notify_id that is read back next.
		MissedAlarmNotifier.showMissedAlarmNotification(context);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent of the notification's content PendingIntent is what a tap would launch,
		// so the screen below is opened exactly as from the notification.
		Intent tapped = shadowOf(shadowOf(notifications).getNotification(R.id.miss_alarm_push_notify_id).contentIntent).getSavedIntent();

		ScheduleMissedAlarm screen = Robolectric.buildActivity(ScheduleMissedAlarm.class, tapped).setup().get();
		// Runs the work posted while the screen was set up, so the list rows exist before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = screen.findViewById(R.id.recycler_view);
		// Rows alternate a date header and its item in date order: headers at 0, 2 and 4, items at
		// 1, 3 and 5.
		assertEquals("2030年03月10日", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("09:00  dentist", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("2030年03月11日", ((TextView) list.getChildAt(2)).getText().toString());
		assertEquals("全天  trip", ((TextView) list.getChildAt(3)).getText().toString());
		assertEquals("2030年03月15日", ((TextView) list.getChildAt(4)).getText().toString());
		// The sixth row is checked through the adapter's item title instead of a child view's
		// text.
		assertEquals("flight", ((com.miredor.alarmclock.calendar.item.ScheduleItem) ((com.miredor.alarmclock.calendar.schedule.ScheduleAdapter) list.getAdapter()).getItem(5)).getTitle());

		screen.findViewById(R.id.close_bt).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A fresh store built on the same context is empty, so the close button clears the stored
		// missed ids and does not just hide them.
		assertTrue(new MissedAlarmStore(context).getMissedAlarmIds().isEmpty());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Taps the title bar's right text to confirm the screen, asserts RESULT_OK and returns the
	 * result intent, which callers decode or hand to another screen's receiveResult.
	 */
	private static Intent done(Activity screen) {
		screen.findViewById(R.id.right_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	@Test
	public void reminderAndRepeatGridsReturnWhatWasPickedAndTheRingIsStored() {
		// A Monday 18:00 within the next week or two, with a 10-minute reminder: add the one an hour before.
		Calendar monday = Calendar.getInstance();
		// Moving seven days ahead before setting the weekday to Monday keeps the date in the
		// future: set(DAY_OF_WEEK) stays within that week, so the result lands between 1 and 13
		// days from today, depending on today and the locale's first day of the week.
		monday.add(Calendar.DATE, 7);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monday.set(Calendar.HOUR_OF_DAY, 18);
		Schedule gym = CalendarDataTest.schedule("gym", monday.getTime(), 0);
		// The grid opens with one reminder already chosen, 10 minutes before.
		Intent alarms = new Intent(context, ScheduleAlarmActivity.class)
				.putIntegerArrayListExtra("alarms", new ArrayList<>(Arrays.asList(10))).putExtra("schedule", gym);
		ScheduleAlarmActivity alarmGrid = Robolectric.buildActivity(ScheduleAlarmActivity.class, alarms).setup().get();
		GridView grid = alarmGrid.findViewById(R.id.gridview);
		// Position 5 is the one-hour option, as the row label asserted next shows; the click adds
		// it beside the preloaded 10.
		grid.performItemClick(null, 5, 5);
		// The description layout holds one row per chosen reminder; child 1 is the newly added
		// one, after the 10-minute row.
		assertEquals("提前1小时:", ((TextView) ((ViewGroup) alarmGrid.findViewById(R.id.alarm_desc_layout)).getChildAt(1).findViewById(R.id.left_text)).getText().toString());
		// The returned list keeps the order of choice: the preloaded 10, then 60.
		assertEquals(Arrays.asList(10, 60), done(alarmGrid).getIntegerArrayListExtra("alarms"));
		// Without a list of reminders the grid opens with nothing wired.
		Robolectric.buildActivity(ScheduleAlarmActivity.class, new Intent(context, ScheduleAlarmActivity.class).putExtra("allday", true)).setup();

		// All-day: the grid's hint opens the all-day reminder time, and shows the time saved there.
		ActivityController<ScheduleAlarmActivity> allDay = Robolectric.buildActivity(ScheduleAlarmActivity.class,
				new Intent(alarms).putExtra("allday", true)).setup();
		// On an all-day schedule the hint opens the all-day reminder time screen for a result.
		allDay.get().findViewById(R.id.hint).performClick();
		Intent setup = shadowOf(allDay.get()).getNextStartedActivityForResult().intent;
		// Pausing here and resuming after the result follows the order Android uses when another
		// screen returns, so whatever the grid does on resume runs after the result arrives.
		allDay.pause();
		ScheduleAlertSetup time = Robolectric.buildActivity(ScheduleAlertSetup.class, setup).setup().get();
		((TimePicker) time.findViewById(R.id.time_picker)).setCurrentHour(8);
		((TimePicker) time.findViewById(R.id.time_picker)).setCurrentMinute(30);
		time.findViewById(R.id.save_bt).performClick();
		// No data intent is passed back, so the 08:30 shown afterwards must come from where the
		// setup screen saved it.
		shadowOf(allDay.get()).receiveResult(setup, shadowOf(time).getResultCode(), null);
		allDay.resume();
		assertEquals("全天提醒时间为：08:30   更改", ((TextView) allDay.get().findViewById(R.id.hint)).getText().toString());
		assertTrue(allDay.get().findViewById(R.id.right_text).isEnabled());

		// Repeat: weekly on its day, then a custom rule made in the editor (every 2 weeks, Mon and Wed).
		Intent repeat = new Intent(context, ScheduleRepeatActivity.class).putExtra("repeat", RepeatRuleCodec.encode(gym));
		ScheduleRepeatActivity repeatGrid = Robolectric.buildActivity(ScheduleRepeatActivity.class, repeat).setup().get();
		grid = repeatGrid.findViewById(R.id.gridview);
		grid.performItemClick(null, 2, 2);
		// The gym schedule falls on a Monday, so the weekly option names that day.
		assertEquals("每周一", ((TextView) repeatGrid.findViewById(R.id.summary_text)).getText().toString());
		// Position 8 opens the custom rule editor for a result instead of choosing a rule in
		// place.
		grid.performItemClick(null, 8, 8);
		Intent custom = shadowOf(repeatGrid).getNextStartedActivityForResult().intent;
		ScheduleRepeatEdit editor = Robolectric.buildActivity(ScheduleRepeatEdit.class, custom).setup().get();
		editor.findViewById(R.id.weekly).performClick();
		((EditText) editor.findViewById(R.id.interval_edit)).setText("2");
		ViewGroup days = editor.findViewById(R.id.week_days);
		((CheckBox) days.getChildAt(1)).setChecked(true);
		((CheckBox) days.getChildAt(3)).setChecked(true);
		// The editor's confirmed result intent goes straight into the grid, as the system would
		// deliver it.
		shadowOf(repeatGrid).receiveResult(custom, Activity.RESULT_OK, done(editor));
		RepeatRule rule = RepeatRuleCodec.decode(done(repeatGrid).getStringExtra("repeat"));
		// Frequency 7 is what the weekly choice decodes to; interval 2 means every second week.
		assertEquals(7, rule.getFrequency());
		assertEquals(2, rule.getInterval());
		assertEquals("MON:WED", rule.getByDay());

		// The ring of schedule reminders: the system's default ring stands first.
		CalendarSetupAlarmRings rings = Robolectric.buildActivity(CalendarSetupAlarmRings.class).setup().get();
		// The ring screen starts without extras; its choice is read back through a fresh
		// RingtoneStore on the same context.
		ListView ringList = rings.findViewById(R.id.listView);
		ringList.performItemClick(null, 0, 0);
		assertEquals("", new RingtoneStore(context).getRingtonePath());
	}

	@Test
	public void reminderChannelPlaysTheStoredRing() {
		// AsyncTask work runs at once on the calling thread, so anything the store or notifier
		// starts that way finishes before the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new RingtoneStore(context).setRingPath("/system/media/audio/alarms/Oxygen.ogg");
		Schedule dentist = CalendarDataTest.schedule("dentist", CalendarDataTest.date(2030, 3, 10, 9), 0);
		// The id returned by addEvent is set on the schedule, so the alarms added next are linked
		// to it and getAlarmsByScheduleId finds them.
		dentist.setId(new ScheduleRepository(context).addEvent(dentist));
		new AlarmStore().addAlarms(context, Arrays.asList(10), dentist);
		Notification notification = ScheduleNotifier.buildNotification(context, new AlarmStore().getAlarmsByScheduleId(context, dentist.getId()).get(0));
		// The channel is looked up by the id the notification names, so the asserts check the
		// channel that notification actually uses.
		NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		// The channel's sound is the stored ring path turned into a file Uri.
		assertEquals(Uri.fromFile(new File("/system/media/audio/alarms/Oxygen.ogg")), channel.getSound());
	}
}
