package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.calendar.HolidayActivity;
import com.miredor.alarmclock.calendar.HolidayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.notify.HolidayNotifier;
import prefs.ClickStat;

/** The calendar tab: week and month views, the day panel, holidays and the calendar notifications. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> startMain() {
		new ClickStat(context).setFirstLaunch(false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void weekNotificationShowsThisWeekAndOpensTheCalendarTab() {
		ActivityController<MainActivity> main = startMain();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(R.id.notify_week_calendar_id);
		View strip = notification.contentView.apply(context, null);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int id : new int[]{R.id.solar_text1, R.id.solar_text2, R.id.solar_text3, R.id.solar_text4,
				R.id.solar_text5, R.id.solar_text6, R.id.solar_text7}) {
			assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) strip.findViewById(id)).getText().toString());
			day.add(Calendar.DATE, 1);
		}
		main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.calendar_page).getVisibility());
	}

	@Test
	public void holidayNotificationTapOpensTheHolidaysDetail() {
		Calendar nationalDay = Calendar.getInstance();
		nationalDay.set(2026, Calendar.OCTOBER, 1);
		Notification notification = HolidayNotifier.buildHolidayNotification(context, nationalDay);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		HolidayDetailActivity detail = Robolectric.buildActivity(HolidayDetailActivity.class, tap).setup().get();
		assertEquals("国庆节", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("10月1日", ((TextView) detail.findViewById(R.id.date)).getText().toString());
		assertEquals("公历10月1日", ((TextView) detail.findViewById(R.id.des)).getText().toString());
	}

	@Test
	public void holidayListShowsTheYearsHolidaysAndOpensOne() {
		HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		String year = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
		assertTrue(year.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
				|| year.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
		View first = list.getChildAt(1);
		String name = ((TextView) first.findViewById(R.id.name)).getText().toString();
		first.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(HolidayDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(name, opened.getStringExtra("name"));
	}
}
