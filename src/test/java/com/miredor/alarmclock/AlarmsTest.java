/*
 * Drives the alarm screens end to end under Robolectric. Alarms are either stored through
 * AlarmStorage or built by tapping through MainActivity, CreatAlarmActivity, EditAlarmActivity and
 * RemindSettingActivity, then checked both in storage and in what the alarm tab shows. nextTrigger
 * reads the ring back from the shadow AlarmManager, and tests compare it with a time computed from
 * the device clock, so expected times roll to the next day once today's has passed. Screens
 * started for a result are not chained automatically: each test builds the started activity from
 * the recorded intent, then hands RESULT_OK back to MainActivity before checking the refreshed
 * list.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.AlarmStorage;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import prefs.ClickStat;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	/**
	 * The Robolectric application, shared by setUp, the helpers and the tests for storage and
	 * system services.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The first-launch flag is set false before any test sets up MainActivity.
		new ClickStat(app).setFirstLaunch(false);
		ProviderPrefs.init(app);
		// ProviderPrefs is initialised on the application and then emptied, so nothing one test
		// wrote there is seen by the next.
		ProviderPrefs.clearAll();
		// ButterKnife's click listeners stay off until the main looper runs; a test may end before.
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
	}

	/**
	 * Fails the test if no click listener handled the click, then drains the main looper so work
	 * the listener posted has run before the next assertion.
	 */
	private static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lays the list out on a 1080×1920 area so it creates its row views; measure(0, 0) passes
	 * unspecified specs. Callers use index 1 for the first alarm, as child 0 comes before the
	 * alarm rows.
	 */
	private static View row(RecyclerView list, int index) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(index);
	}

	/**
	 * Returns the earliest trigger time among the AlarmManager's scheduled alarms, or 0 when none
	 * is left, skipping those whose PendingIntent targets a component named with app.notify.; e.g.
	 * alarms at 2000 (app.notify) and at 3000 and 2500 (others) give 2500.
	 */
	private long nextTrigger() {
		// the alarm clock's own ring, not the calendar's daily notifications
		long next = 0;
		// next == 0 also means nothing kept yet, so the first alarm that passes the component
		// filter is always taken.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (!String.valueOf(shadowOf(alarm.operation).getSavedIntent().getComponent()).contains("app.notify.") && (next == 0 || alarm.triggerAtTime < next))
				next = alarm.triggerAtTime;
		return next;
	}

	/**
	 * Today's date at hour:minute with seconds and milliseconds zeroed, in the default time zone;
	 * the result may already be past, which callers handle by adding a day.
	 */
	private static long todayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Adds to out, depth first and in child order, each TextView that isShown, i.e. visible
	 * together with its ancestors, and returns out.
	 */
	private static List<TextView> texts(View view, List<TextView> out) {
		if (view instanceof TextView && view.isShown()) out.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** The texts the alarm tab shows, after its list has laid out its rows. */
	private static String alarmTab(MainActivity main) {
		// Laying the list out first makes its rows exist as children before the page's texts are
		// gathered.
		row(main.findViewById(R.id.alarm_recycler_view), 0);
		return shownText(main.findViewById(R.id.alarm_page));
	}

	/**
	 * Joins the shown texts with '|' after each, so the tests' contains checks can match a text
	 * from any row of the page.
	 */
	private static String shownText(View view) {
		StringBuilder b = new StringBuilder();
		for (TextView t : texts(view, new ArrayList<>())) b.append(t.getText()).append('|');
		return b.toString();
	}

	@Test
	public void alarmTabListsStoredAlarmsAndItsSwitchesMoveTheNextRing() {
		AlarmMessage alarm = new AlarmMessage();
		alarm.id = 1;
		alarm.hour = 6;
		alarm.minute = 30;
		// All seven day numbers, which the tab is expected to show as every day.
		alarm.repetition = "6,5,4,3,2,1,0";
		alarm.label = "起床";
		alarm.bellPath = "dudu";
		alarm.open = true;
		AlarmStorage.addAlarm(app, alarm);
		// The expected first ring is 06:30 today if that is still ahead, else tomorrow; e.g. at
		// 08:00 it is today's 06:30 plus 86400000 ms, one day.
		long first = todayAt(6, 30) > System.currentTimeMillis() ? todayAt(6, 30) : todayAt(6, 30) + 86400000L;
		assertEquals(first, nextTrigger());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Idling after setup lets MainActivity's posted startup work finish before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = main.findViewById(R.id.alarm_recycler_view);
		String shown = alarmTab(main);
		// The whole shown text is the failure message, so a failure prints what the tab actually
		// showed.
		assertTrue(shown, shown.contains("普通闹钟") && shown.contains("06:30") && shown.contains("起床") && shown.contains("每天"));

		// skipping its next ring leaves no ring scheduled for it; switching it off too
		click(row(list, 1).findViewById(R.id.skip_alarm_switch));
		// Skipping sets notRingFlag on the stored alarm rather than removing it.
		assertTrue(AlarmStorage.loadAlarms(app, false).get(0).notRingFlag);
		assertEquals(0, nextTrigger());
		// Tapping the skip switch again brings back the same first ring.
		click(row(list, 1).findViewById(R.id.skip_alarm_switch));
		assertEquals(first, nextTrigger());
		// alarm_control switches the alarm off: the stored open flag goes false and no ring is
		// left scheduled.
		click(row(list, 1).findViewById(R.id.alarm_control));
		assertEquals(false, AlarmStorage.loadAlarms(app, false).get(0).open);
		assertEquals(0, nextTrigger());
	}

	/** Taps the add button of the alarm tab and opens the screen it asks for. */
	private CreatAlarmActivity openCreate(MainActivity main) {
		click(main.findViewById(R.id.add_clock_icon));
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// 134 is the request code for both the create and the edit screen, as openEdit checks too.
		assertEquals(134, started.requestCode);
		// Robolectric does not launch started activities, so the screen is built from the recorded
		// intent and taken through its lifecycle with setup().
		return Robolectric.buildActivity(CreatAlarmActivity.class, started.intent).setup().get();
	}

	/**
	 * Sets the first two children of time_picker_layout, hour then minute, by calling their
	 * setValueInternal(int, boolean) reflectively with true as the flag; the saved alarms later
	 * show the editor took the values.
	 */
	private static void pickTime(View editor, int hour, int minute) {
		ViewGroup picker = editor.findViewById(R.id.time_picker_layout);
		for (int i = 0; i < 2; i++)
			ReflectionHelpers.callInstanceMethod(picker.getChildAt(i), "setValueInternal",
					ClassParameter.from(int.class, i == 0 ? hour : minute), ClassParameter.from(boolean.class, true));
	}

	@Test
	public void createANormalAlarmOnWorkdaysWithLabelAndBell() {
		// Storage reading is granted before any screen opens, the state the bell picker is tested
		// in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		CreatAlarmActivity create = openCreate(main);
		AlarmEditFragment editor = (AlarmEditFragment) create.firstFragment;
		View view = editor.getView();
		pickTime(view, 7, 15);
		click(view.findViewById(R.id.alarm_clock_repetition));
		// The repeat dialog's root view is read from its private rootView field by reflection.
		View repeat = ReflectionHelpers.getField(editor.repeatWeekDialog, "rootView");
		click(repeat.findViewById(R.id.work_day_text));
		click(repeat.findViewById(R.id.ok_bt));
		assertEquals("工作日", ((TextView) view.findViewById(R.id.repetition_text)).getText().toString());

		click(view.findViewById(R.id.alarm_clock_label));
		Dialog label = ShadowDialog.getLatestDialog();
		((EditText) label.findViewById(R.id.edit_label_text)).setText("上班");
		click(label.findViewById(R.id.ok_bt));
		click(view.findViewById(R.id.alarm_clock_bell));
		ListView rings = ShadowDialog.getLatestDialog().findViewById(R.id.ring_list);
		// performItemClick with a null view picks position 0, the default ring, which is then
		// stored as the bell path dudu.
		rings.performItemClick(null, 0, 0);
		assertEquals("默认铃声", ((TextView) view.findViewById(R.id.alarm_clock_bell_text)).getText().toString());

		click(create.findViewById(R.id.save_bt));
		assertTrue(create.isFinishing());
		AlarmMessage saved = AlarmStorage.loadAlarms(app, false).get(0);
		// Workdays are stored as the day numbers 4 to 0, in the same numbering as the daily
		// '6,5,4,3,2,1,0'.
		assertEquals("4,3,2,1,0", saved.repetition);
		assertEquals("上班", saved.label);
		assertEquals("dudu", saved.bellPath);
		Calendar ring = Calendar.getInstance();
		ring.setTimeInMillis(todayAt(7, 15));
		// Steps from today's 07:15 a day at a time while that moment has passed or falls on a
		// Saturday or Sunday; e.g. on a Friday at 08:00 it moves past Saturday and Sunday to
		// Monday 07:15.
		while (ring.getTimeInMillis() <= System.currentTimeMillis()
				|| ring.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || ring.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			ring.add(Calendar.DATE, 1);
		assertEquals(ring.getTimeInMillis(), nextTrigger());

		// RESULT_OK is delivered to MainActivity by hand, as the finished create screen would
		// return it, so the tab reloads its list.
		shadowOf(main).receiveResult(new Intent(main, CreatAlarmActivity.class), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = alarmTab(main);
		assertTrue(shown, shown.contains("07:15") && shown.contains("上班"));
	}

	@Test
	public void createAnIntervalAlarmFromItsStartDate() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		CreatAlarmActivity create = openCreate(main);
		((ViewPager) create.findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 of the pager holds the interval editor; idling lets the page change settle before
		// secondFragment's view is used.
		shadowOf(Looper.getMainLooper()).idle();
		View view = create.secondFragment.getView();
		Calendar start = Calendar.getInstance();
		// The start date is three days ahead, set in the date dialog that start_time_layout opens.
		start.add(Calendar.DATE, 3);
		click(view.findViewById(R.id.start_time_layout));
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		click(dates.findViewById(R.id.ok_bt));
		pickTime(view, 8, 0);
		// moving to the day slider from an hour interval keeps the new days
		((SeekBar) view.findViewById(R.id.seekbar_hour)).setProgress(5);
		((SeekBar) view.findViewById(R.id.seekbar_day)).setProgress(2);
		// Only the days survive the slider change: the five hours are gone, so the text reads 0
		// months, 2 days, 0 hours, 0 minutes.
		assertEquals("0月2天0时0分", ((TextView) view.findViewById(R.id.interval_time_text)).getText().toString());

		click(create.findViewById(R.id.save_bt));
		AlarmMessage saved = AlarmStorage.loadAlarms(app, false).get(0);
		assertTrue(saved.intervalClock);
		// Interval alarms are stored with the repetition string '8'.
		assertEquals("8", saved.repetition);
		// Two days in milliseconds: 2 × 86400000 = 172800000.
		assertEquals(2 * 86400000L, saved.futureTimeInterval);
		// The stored month is one-based, Calendar.MONTH plus one.
		assertEquals(start.get(Calendar.MONTH) + 1, saved.month);
		// The first ring is the chosen start date at 08:00, not a time counted from now.
		start.set(Calendar.HOUR_OF_DAY, 8);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		assertEquals(start.getTimeInMillis(), nextTrigger());

		// opened again and saved, it keeps the start the user chose
		shadowOf(main).receiveResult(new Intent(main, CreatAlarmActivity.class), Activity.RESULT_OK, null);
		// After the reload, row 1 is the interval alarm just saved.
		EditAlarmActivity edit = openEdit(main);
		// The editor shows the start as year-month-day with zero padding, e.g. 2030-03-07.
		assertEquals(String.format("%d-%02d-%02d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH)),
				((TextView) edit.fragment.getView().findViewById(R.id.start_time_text)).getText().toString());
		click(edit.findViewById(R.id.save_bt));
		// Saving with no change keeps the first ring on the chosen start date.
		assertEquals(start.getTimeInMillis(), nextTrigger());
	}

	/** Stores a daily 06:30 alarm and shows the alarm tab. */
	private MainActivity mainWithAnAlarm() {
		AlarmMessage alarm = new AlarmMessage();
		// The current time in milliseconds gives this alarm its id.
		alarm.id = System.currentTimeMillis();
		alarm.hour = 6;
		alarm.minute = 30;
		alarm.repetition = "6,5,4,3,2,1,0";
		alarm.bellPath = "dudu";
		// remind is in milliseconds: 600000 is ten minutes, which the editor shows together with
		// the snooze count 5.
		alarm.remind = 600000;
		alarm.remindLaterNum = 5;
		alarm.open = true;
		AlarmStorage.addAlarm(app, alarm);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** Taps the first alarm's row and opens the screen it asks for. */
	private EditAlarmActivity openEdit(MainActivity main) {
		// Row 1 is the first alarm; tapping it starts EditAlarmActivity for a result with the same
		// request code as the create screen.
		click(row(main.findViewById(R.id.alarm_recycler_view), 1));
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(134, started.requestCode);
		return Robolectric.buildActivity(EditAlarmActivity.class, started.intent).setup().get();
	}

	@Test
	public void editAnAlarmThenDeleteIt() {
		MainActivity main = mainWithAnAlarm();
		EditAlarmActivity edit = openEdit(main);
		// Only the time changes; the save must replace the stored alarm, not add one, hence the
		// size check of 1.
		pickTime(edit.fragment.getView(), 21, 45);
		click(edit.findViewById(R.id.save_bt));
		assertTrue(edit.isFinishing());
		assertEquals(1, AlarmStorage.loadAlarms(app, false).size());
		// Same rollover as for 06:30: tomorrow 21:45 if today's has passed.
		long ring = todayAt(21, 45) > System.currentTimeMillis() ? todayAt(21, 45) : todayAt(21, 45) + 86400000L;
		assertEquals(ring, nextTrigger());
		shadowOf(main).receiveResult(new Intent(main, EditAlarmActivity.class), Activity.RESULT_OK, null);
		String shown = alarmTab(main);
		// The old time must be gone from the tab after the reload.
		assertTrue(shown, shown.contains("21:45") && !shown.contains("06:30"));

		edit = openEdit(main);
		// del_bt is found in the editor fragment's view, whereas save_bt is found in the activity.
		click(edit.fragment.getView().findViewById(R.id.del_bt));
		assertTrue(edit.isFinishing());
		assertEquals(0, AlarmStorage.loadAlarms(app, false).size());
		// Deleting the alarm also cancels its scheduled ring.
		assertEquals(0, nextTrigger());
		shadowOf(main).receiveResult(new Intent(main, EditAlarmActivity.class), Activity.RESULT_OK, null);
		// With no alarm left, the tab shows no_data_layout.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void snoozeSettingsComeBackToTheEditor() {
		EditAlarmActivity edit = openEdit(mainWithAnAlarm());
		View view = edit.fragment.getView();
		// The stored 600000 ms and 5 show as ten minutes, five times.
		assertEquals("10分钟, 5次", ((TextView) view.findViewById(R.id.alarm_clock_remind_text)).getText().toString());
		click(view.findViewById(R.id.alarm_clock_remind));
		// The remind row starts RemindSettingActivity for a result from the editor itself.
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class, started.intent).setup().get();
		click(remind.findViewById(R.id.reminder_interval_1));
		// The save below shows these two options mean five minutes and three times.
		click(remind.findViewById(R.id.reminder_num_2));
		click(remind.findViewById(R.id.back_bt));
		assertTrue(remind.isFinishing());
		// The result code and intent RemindSettingActivity set are passed to the editor by hand,
		// as the two activities are built separately.
		shadowOf(edit).receiveResult(started.intent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
		assertEquals("5分钟, 3次", ((TextView) view.findViewById(R.id.alarm_clock_remind_text)).getText().toString());
		click(edit.findViewById(R.id.save_bt));
		AlarmMessage saved = AlarmStorage.loadAlarms(app, false).get(0);
		// 5 × 60000 = 300000 ms.
		assertEquals(5 * 60000, saved.remind);
		assertEquals(3, saved.remindLaterNum);
	}

	@Test
	public void intervalStartBeforeTodayIsRefused() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		CreatAlarmActivity create = openCreate(main);
		// No pager switch is needed here: secondFragment already has its view.
		View view = create.secondFragment.getView();
		TextView startText = view.findViewById(R.id.start_time_text);
		// The text before the choice, which must still show after the refused date.
		String before = startText.getText().toString();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		click(view.findViewById(R.id.start_time_layout));
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		click(dates.findViewById(R.id.ok_bt));
		assertEquals("起始时间不能小于今天", ShadowToast.getTextOfLatestToast());
		// The refused date leaves the start text as it was.
		assertEquals(before, startText.getText().toString());
	}

	@Test
	public void theListFollowsTheMovedTimeOfAnIntervalAlarm() {
		AlarmMessage alarm = new AlarmMessage();
		// A fixed id, so the broadcast below can name this alarm.
		alarm.id = 1700000000000L;
		alarm.intervalClock = true;
		alarm.repetition = "8";
		// One day in milliseconds, which the tab shows as every 1 day; the start is 2030-01-01
		// 08:00.
		alarm.futureTimeInterval = 86400000L;
		alarm.year = 2030;
		alarm.month = 1;
		alarm.day = 1;
		alarm.hour = 8;
		alarm.bellPath = "dudu";
		alarm.open = true;
		AlarmStorage.addAlarm(app, alarm);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The broadcast names the alarm by id and carries a moved start, 2030-01-02 09:05; the
		// checks below require both the tab and the stored alarm to follow it.
		Intent moved = new Intent("BroadcastAction").putExtra("id", alarm.id).putExtra("repetition", "8")
				.putExtra("year", 2030).putExtra("month", 1).putExtra("day", 2).putExtra("hour", 9).putExtra("minute", 5);
		app.sendBroadcast(moved);
		// Idling delivers the broadcast and runs its handling on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = alarmTab(main);
		assertTrue(shown, shown.contains("间隔闹钟") && shown.contains("09:05") && shown.contains("每1天"));
		AlarmMessage stored = AlarmStorage.loadAlarms(app, false).get(0);
		assertEquals(2, stored.day);
		assertEquals(5, stored.minute);
	}
}
