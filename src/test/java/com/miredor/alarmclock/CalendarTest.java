/*
 * Drives the calendar tab and the calendar notifications under Robolectric. MainActivity starts
 * with the first-launch flag cleared, the calendar tab is opened by tapping its tab item, and the
 * week and month grids are swiped, tapped or drawn into a recording Canvas. Notifications are read
 * from the shadow NotificationManager, and their tap intents are fed back as a new intent to a
 * running MainActivity or as the starting intent of a new activity. Started activities are not
 * launched; tests check the recorded intent's component and extras. Touches and dialog choices are
 * followed by 500 ms of main-looper time so animations and posted work finish.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.calendar.AllEdit;
import com.miredor.alarmclock.calendar.HolidayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.EditBirthdayActivity;
import com.miredor.alarmclock.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.miredor.alarmclock.calendar.HolidayDetailActivity;
import com.miredor.alarmclock.calendar.nd.DateStrip;
import com.miredor.alarmclock.calendar.nd.WeekPage;
import com.miredor.alarmclock.calendar.nd.WeekViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.data.ScheduleRepository;
import app.calendar.LunarCalendarHelper;
import app.notify.HolidayNotifier;
import app.notify.WeekCalendarNotifier;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import model.Schedule;
import util.DateUtils;
import prefs.ClickStat;

/** The calendar tab: week and month views, the day panel, holidays and the calendar notifications. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * The Robolectric application, used for notifications, repositories and the first-launch flag.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Clears the first-launch flag, then creates, starts and resumes MainActivity; the controller
	 * lets a test deliver new intents.
	 */
	private ActivityController<MainActivity> startMain() {
		new ClickStat(context).setFirstLaunch(false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void weekNotificationShowsThisWeekAndOpensTheCalendarTab() {
		ActivityController<MainActivity> main = startMain();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Setting up MainActivity posts the week calendar notification, read back by its id.
		Notification notification = shadowOf(manager).getNotification(R.id.notify_week_calendar_id);
		// The RemoteViews are inflated so the seven day cells can be read.
		View strip = notification.contentView.apply(context, null);
		Calendar day = Calendar.getInstance();
		// Steps back to this week's Monday: (DAY_OF_WEEK + 5) % 7 is 0 on Monday and 6 on Sunday,
		// so from a Sunday it goes back six days.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int id : new int[]{R.id.solar_text1, R.id.solar_text2, R.id.solar_text3, R.id.solar_text4,
				R.id.solar_text5, R.id.solar_text6, R.id.solar_text7}) {
			// Each cell holds its day of the month, Monday first, continuing across a month end.
			assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) strip.findViewById(id)).getText().toString());
			day.add(Calendar.DATE, 1);
		}
		// Fed to the running activity as a new intent, the tap switches it to the calendar tab.
		main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.calendar_page).getVisibility());
	}

	@Test
	public void weekNotificationTapStartingTheAppOpensTheCalendarTab() {
		new ClickStat(context).setFirstLaunch(false);
		// The notification is posted here with no MainActivity running.
		WeekCalendarNotifier.resetWeekNotification(context);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(manager).getNotification(R.id.notify_week_calendar_id).contentIntent).getSavedIntent();
		// Started from the tap intent, MainActivity opens straight on the calendar tab, titled
		// with the current year and month.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.calendar_page).getVisibility());
		assertEquals(new SimpleDateFormat("yyyy年M月").format(Calendar.getInstance().getTime()),
				((TextView) main.findViewById(R.id.month)).getText().toString());
	}

	@Test
	public void holidayNotificationTapOpensTheHolidaysDetail() {
		Calendar nationalDay = Calendar.getInstance();
		// Only the date is set; the time of day stays at now.
		nationalDay.set(2026, Calendar.OCTOBER, 1);
		Notification notification = HolidayNotifier.buildHolidayNotification(context, nationalDay);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The detail screen is built from the notification's tap intent and shows the holiday's
		// name, date and description.
		HolidayDetailActivity detail = Robolectric.buildActivity(HolidayDetailActivity.class, tap).setup().get();
		assertEquals("国庆节", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("10月1日", ((TextView) detail.findViewById(R.id.date)).getText().toString());
		assertEquals("公历10月1日", ((TextView) detail.findViewById(R.id.des)).getText().toString());
	}

	@Test
	public void holidayListShowsTheYearsHolidaysAndOpensOne() {
		HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// Exact 1080×1920 specs give the list a real size so it binds its rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// Child 0 is a year header, this year or the next.
		String year = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
		assertTrue(year.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
				|| year.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
		// Child 1 is the first holiday; its click starts HolidayDetailActivity with the shown name
		// as the name extra.
		View first = list.getChildAt(1);
		String name = ((TextView) first.findViewById(R.id.name)).getText().toString();
		first.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(HolidayDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(name, opened.getStringExtra("name"));
	}

	/**
	 * Taps the clickable parent of tab_item_clock_icon, then runs 500 ms of main-looper time so
	 * the tab switch finishes.
	 */
	private MainActivity openCalendarTab() {
		MainActivity activity = startMain().get();
		((View) activity.findViewById(R.id.tab_item_clock_icon).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	/**
	 * Sends DOWN at fromX, MOVE at the midpoint and UP at toX, 10 ms apart and all at y; equal
	 * fromX and toX make a tap. The 500 ms of idling lets a page flip settle.
	 */
	private static void swipeOrTap(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly, or null; unlike
	 * collectTexts it ignores visibility.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Appends, depth first, the text of each TextView that isShown.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown())
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	@Test
	public void calendarTabShowsThisWeekWithTodaySelectedAndSwipesAWeek() {
		MainActivity activity = openCalendarTab();
		View page = activity.findViewById(R.id.calendar_page);
		assertEquals(View.VISIBLE, page.getVisibility());
		TextView month = page.findViewById(R.id.month);
		SimpleDateFormat title = new SimpleDateFormat("yyyy年M月");
		assertEquals(title.format(Calendar.getInstance().getTime()), month.getText().toString());
		// The WeekViewFlipper is the first child of week_layout's first child.
		WeekViewFlipper weeks = (WeekViewFlipper) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.week_layout)).getChildAt(0)).getChildAt(0);
		WeekPage week = (WeekPage) weeks.getCurrentView();
		Calendar today = Calendar.getInstance();
		// The current week holds today, and today is selected.
		assertTrue(week.containsDate(today) && DateUtils.isSameDay(today, week.getSelectedDate()));
		// A right-to-left swipe from x 900 to 100 near the top moves to the next week.
		swipeOrTap(week, 900, 100, 20);
		Calendar nextWeek = (Calendar) today.clone();
		nextWeek.add(Calendar.DATE, 7);
		week = (WeekPage) weeks.getCurrentView();
		// The selection moves by exactly seven days and the month title follows it.
		assertTrue(week.containsDate(nextWeek) && DateUtils.isSameDay(nextWeek, week.getSelectedDate()));
		assertEquals(title.format(nextWeek.getTime()), month.getText().toString());
		page.findViewById(R.id.add_schedule_bt).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AllEdit.class.getName(), add.getComponent().getClassName());
		Calendar start = Calendar.getInstance();
		// The add button passes the selected day as the startTime extra, in milliseconds.
		start.setTimeInMillis(add.getLongExtra("startTime", 0));
		assertTrue(DateUtils.isSameDay(nextWeek, start));
	}

	@Test
	public void theWeekStartsOnTheDayTheSettingsScreenSets() {
		MainActivity activity = openCalendarTab();
		View page = activity.findViewById(R.id.calendar_page);
		// Tapping week_first_day_layout in a separately set up SettingActivity changes the first
		// weekday; the open calendar tab picks the change up after idling.
		Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.week_first_day_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The first weekday label in weeks becomes the one for Sunday.
		assertEquals("日", ((TextView) ((ViewGroup) page.findViewById(R.id.weeks)).getChildAt(0)).getText().toString());
		WeekViewFlipper weeks = (WeekViewFlipper) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.week_layout)).getChildAt(0)).getChildAt(0);
		Calendar sunday = Calendar.getInstance();
		// 1 - DAY_OF_WEEK steps back to this week's Sunday, as Sunday is 1; e.g. from a Wednesday,
		// 4, it goes back 3 days.
		sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		Calendar saturday = (Calendar) sunday.clone();
		saturday.add(Calendar.DATE, 6);
		// The current page holds the whole Sunday-to-Saturday week.
		assertTrue(((WeekPage) weeks.getCurrentView()).containsDate(sunday) && ((WeekPage) weeks.getCurrentView()).containsDate(saturday));
	}

	/** A tall screen: the day panel holds the holiday card and, below it, the schedule card. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void aTappedDaysStoredSchedulesShowInTheDayPanel() {
		MainActivity activity = openCalendarTab();
		View page = activity.findViewById(R.id.calendar_page);
		WeekPage grid = ((DateStrip) page.findViewById(12)).getCurrentView();
		// the fourth cell of the third row: a day of this month, 17 days after the grid's first (a Monday)
		Calendar day = Calendar.getInstance();
		// From the 1st at 10:00, back to the grid's first Monday, then 17 days on; 17 = 2 × 7 + 3
		// gives row index 2, column index 3. E.g. if the 1st is a Wednesday it goes back 2 days,
		// and the tapped day is the 16th.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 17);
		ScheduleRepository schedules = new ScheduleRepository(context);
		schedules.addEvent(CalendarDataTest.schedule("看牙医", day.getTime(), 0));
		Birthday birthday = new Birthday();
		birthday.setName("小明");
		// The birthday is stored with the zero-based Calendar.MONTH value and calendar type S.
		birthday.setMonth(day.get(Calendar.MONTH));
		birthday.setDay(day.get(Calendar.DAY_OF_MONTH));
		birthday.setCalendarType("S");
		BirthdayDao.getInstance(context).insert(birthday);
		// Taps the centre of that cell: x at 3.5 of 7 columns, y at 2.5 of 6 rows.
		swipeOrTap(grid, grid.getWidth() * 3.5f / 7, grid.getWidth() * 3.5f / 7, grid.getHeight() * 2.5f / 6);
		// The strip's current page is looked up again and must have that day selected.
		assertTrue(DateUtils.isSameDay(day, ((DateStrip) page.findViewById(12)).getCurrentView().getSelected()));
		List<String> texts = new ArrayList<>();
		collectTexts(page, texts);
		// Both the schedule and the birthday on that day appear in the panel.
		assertTrue(texts.toString(), texts.contains("看牙医") && texts.contains("小明"));
		((View) findText(page, "小明").getParent()).performClick();
		// The birthday's row opens EditBirthdayActivity with the id insert gave the birthday.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditBirthdayActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(birthday.getId(), edit.getLongExtra("id", 0));
		((View) findText(page, "看牙医").getParent()).performClick();
		// The schedule's row opens SchedulePreviewActivity.
		assertEquals(SchedulePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		schedules.addEvent(CalendarDataTest.schedule("游泳", day.getTime(), 0));
		// A schedule added while the panel is showing appears after idling, with no new tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		texts.clear();
		collectTexts(page, texts);
		assertTrue(texts.toString(), texts.contains("游泳"));
	}

	@Test
	public void february2024sGridNamesTheNewYearsEveOnThe9th() {
		MainActivity activity = openCalendarTab();
		View page = activity.findViewById(R.id.calendar_page);
		// Tapping the month title opens a date dialog; choosing 20 February 2024 and confirming
		// moves the grid to that month.
		page.findViewById(R.id.month).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		findDatePicker(picker.getWindow().getDecorView()).updateDate(2024, Calendar.FEBRUARY, 20);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<String> drawn = new ArrayList<>();
		((DateStrip) page.findViewById(12)).getCurrentView().draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)) {
			// Overriding drawText records each string, so the test can read the grid's labels in
			// drawing order.
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		// The string drawn right after the day number 9 is that day's label, which must be the New
		// Year's Eve one, as 10 February 2024 is Spring Festival.
		assertEquals("除夕", drawn.get(drawn.indexOf("9") + 1));
	}

	/**
	 * Depth-first search for the first DatePicker in the dialog's view tree, or null.
	 */
	private static DatePicker findDatePicker(View view) {
		if (view instanceof DatePicker)
			return (DatePicker) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DatePicker found = findDatePicker(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void festivalDaysShowTheirNamesAndTheHolidayCardOpensTheDetail() {
		MainActivity activity = openCalendarTab();
		View page = activity.findViewById(R.id.calendar_page);
		List<String> drawn = new ArrayList<>();
		((DateStrip) page.findViewById(12)).getCurrentView().draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// The test takes month m's two solar terms to be SOLAR_TERMS[2m] and [2m + 1], e.g.
		// indexes 4 and 5 for March, Calendar.MONTH 2; at least one must be drawn on the current
		// page.
		assertTrue(drawn.toString(), drawn.contains(LunarCalendarHelper.SOLAR_TERMS[month * 2])
				|| drawn.contains(LunarCalendarHelper.SOLAR_TERMS[month * 2 + 1]));
		View card = page.findViewById(R.id.item_layout);
		String name = ((TextView) card.findViewById(R.id.holiday_text)).getText().toString();
		// The card shows item 1 of the list loadHolidays(context, 1) returns.
		assertEquals(HolidayActivity.loadHolidays(context, 1).get(1).getName(), name);
		card.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HolidayDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Clicking the card starts HolidayDetailActivity with the card's name as the name extra.
		assertEquals(name, detail.getStringExtra("name"));
	}
}
