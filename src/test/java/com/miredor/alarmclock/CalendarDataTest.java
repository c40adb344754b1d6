/*
 * Exercises the calendar's data classes directly, with no screen. ScheduleRepository stores,
 * updates, deletes and expands schedules; AlarmStore describes repeats and keeps reminders in step
 * with AlarmManager; ScheduleAlarmReceiver and MissedAlarmStore handle a reminder that passed
 * unrung; the lunar classes format dates and festivals. Dates come from the static date and day
 * helpers, and schedule is shared with CalendarTest. The reminder tests start from
 * addWithReminder, which makes AsyncTasks run inline so the reminder is stored and scheduled
 * before the test reads it.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.alarm.LunarCalendar;
import lunar.LunarConverter;
import app.alarm.data.AlarmStore;
import app.alarm.data.Reminder;
import app.alarm.data.ScheduleRepository;
import app.calendar.LunarCalendarHelper;
import app.calendar.ScheduleAlarmReceiver;
import app.settings.MissedAlarmStore;
import model.Schedule;

/** The calendar data layer: schedules in the provider, their repeats, reminders, lunar dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {
    /**
     * The Robolectric application, the Context for every repository, store and system service
     * here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A Date for the given month (1 = January) at hour:00 in the default time zone; clear() first
     * zeroes the minutes, seconds and milliseconds getInstance would carry over from now.
     */
    static Date date(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTime();
    }

    /**
     * A schedule with the given title, start and repeat type and a duration of 3600. The tests'
     * assertions show 0 appearing on its start day only, 1 as daily and 7 as weekly.
     */
    static Schedule schedule(String title, Date start, int repeatType) {
        Schedule schedule = new Schedule();
        schedule.setTitle(title);
        schedule.setStartTime(start);
        schedule.setDuration(3600);
        schedule.setRepeatType(repeatType);
        return schedule;
    }

    @Test
    public void storesListsAndDeletesSchedules() {
        ScheduleRepository repository = new ScheduleRepository(context);
        long id = repository.addEvent(schedule("dentist", date(2030, 3, 10, 9), 0));
        assertEquals("dentist", repository.getEventById(id).getTitle());
        // A range whose start and end are both midnight of 10 March still holds the 09:00 event,
        // so the end day counts as a whole day.
        assertEquals(1, repository.getEventsInRange(0, date(2030, 3, 10, 0), date(2030, 3, 10, 0)).size());
        // Nothing from the 11th on: a type-0 schedule has no later occurrences.
        assertEquals(0, repository.getEventsInRange(0, date(2030, 3, 11, 0), date(2030, 3, 20, 0)).size());

        Schedule stored = repository.getEventById(id);
        stored.setTitle("dentist at 10");
        // The stored copy carries its id, which updateEvent writes back under.
        repository.updateEvent(stored);
        assertEquals("dentist at 10", repository.getVisibleEvents().get(0).getTitle());
        repository.deleteEventById(id);
        // Once the schedule is deleted, getEventById returns null for its id.
        assertNull(repository.getEventById(id));
    }

    @Test
    public void weeklyScheduleExpandsToItsDaysAndSkippedDayStaysSkipped() {
        ScheduleRepository repository = new ScheduleRepository(context);
        Schedule weekly = schedule("gym", date(2030, 3, 4, 18), 7);
        // Repeat days are day codes joined by colons.
        weekly.setRepeatDay("MON:WED");
        long id = repository.addEvent(weekly);
        // March 2030: Mondays 4, 11, 18, 25 and Wednesdays 6, 13, 20, 27.
        List<Schedule> march = repository.getEventsInPeriod(date(2030, 3, 1, 0), date(2030, 3, 31, 0));
        assertEquals(8, march.size());
        // In start order, index 3 is the fourth occurrence: 4, 6, 11, 13.
        assertEquals(date(2030, 3, 13, 18), march.get(3).getStartTime());

        Schedule stored = repository.getEventById(id);
        // Excluding the 13th removes that occurrence; marking the 20th completed keeps it but
        // flags it.
        stored.excludeDate(date(2030, 3, 13, 18));
        stored.addCompletedDate(date(2030, 3, 20, 18));
        repository.updateEvent(stored);
        march = repository.getEventsInPeriod(date(2030, 3, 1, 0), date(2030, 3, 31, 0));
        assertEquals(7, march.size());
        // Seven remain, so index 3 is now the 18th and index 4 the completed 20th.
        assertEquals(date(2030, 3, 18, 18), march.get(3).getStartTime());
        assertTrue(march.get(4).isCompletedOn(march.get(4).getStartTime()));
    }

    @Test
    public void repeatsAreDescribedInTheAppsWords() {
        Schedule weekly = schedule("gym", date(2030, 3, 4, 18), 7);
        weekly.setRepeatDay("MON:WED");
        // The weekly form names the start date, the frequency and the days, and ends with a space.
        assertEquals("2030年03月04日起 每周 周一、周三 重复 ", AlarmStore.describeSchedule(context, weekly, false));
        weekly.setRepeatDay("MON");
        weekly.setRepeatFrequency(2);
        // A frequency of 2 turns the every-week wording into every-2-weeks.
        assertEquals("2030年03月04日起 每隔2周 周一 重复 ", AlarmStore.describeSchedule(context, weekly, false));
        assertEquals("每天", AlarmStore.describeSchedule(context, schedule("walk", date(2030, 3, 4, 7), 1), false));
        // 2025-01-29 is the first day of the first lunar month, as the lunar test checks, so type
        // 354 is described as yearly on that lunar date.
        assertEquals("农历每年正月初一", AlarmStore.describeSchedule(context, schedule("new year", date(2025, 1, 29, 7), 354), false));
    }

    /** Adds a daily schedule with a 10-minute reminder, as the editor saves it; its refresh runs at once. */
    private Schedule addWithReminder(long startsIn) {
        ScheduleRepository repository = new ScheduleRepository(context);
        // Daily, starting startsIn ms from now.
        Schedule daily = schedule("stand-up", new Date(System.currentTimeMillis() + startsIn), 1);
        // The id addEvent returns is set on the object, so addAlarms and the later lookups tie the
        // reminder to it.
        daily.setId(repository.addEvent(daily));
        // With Runnable::run as the AsyncTask executor, the refresh runs on the calling thread
        // before addAlarms returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 10 is minutes before the start, as alarmTime in the next test shows.
        new AlarmStore().addAlarms(context, Arrays.asList(10), daily);
        return daily;
    }

    @Test
    public void reminderSetsTheAlarmAndFiresTheNotification() throws Exception {
        Schedule daily = addWithReminder(3600000L);
        AlarmStore store = new AlarmStore();
        Reminder reminder = store.getAlarmsByScheduleId(context, daily.getId()).get(0);
        // E.g. a start 3600000 ms from now gives a reminder 3000000 ms, 50 minutes, from now.
        long alarmTime = daily.getStartTime().getTime() - 10 * 60000L;
        assertEquals(alarmTime, reminder.getNextAlarm().getTime());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same time must be what the shadow AlarmManager holds as the next alarm.
        assertEquals(alarmTime, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());

        // The time comes: the reminder is due a moment ago when the alarm reaches the receiver.
        reminder.setNextAlarm(new Date(System.currentTimeMillis() - 1000));
        store.updateAlarm(context, reminder);
        // The receiver is fired by sending the PendingIntent the scheduled alarm holds; idling
        // runs its main-thread work.
        shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted.
        assertEquals(1, shadowOf(notifications).size());
        // The notification's RemoteViews are inflated to read the schedule title.
        TextView title = (TextView) shadowOf(notifications).getAllNotifications().get(0).contentView
                .apply(context, null).findViewById(R.id.schedule_text);
        assertEquals("stand-up", title.getText().toString());
        // The reminder moved on from the time that rang to the next occurrence's, and is set.
        assertEquals(alarmTime, store.getAlarmsByScheduleId(context, daily.getId()).get(0).getNextAlarm().getTime());
        assertEquals(alarmTime, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void reminderPassedWhileOffIsMissed() throws Exception {
        Schedule daily = addWithReminder(3600000L);
        AlarmStore store = new AlarmStore();
        Reminder reminder = store.getAlarmsByScheduleId(context, daily.getId()).get(0);
        // An hour ago: the reminder's time has passed with no alarm having fired.
        reminder.setNextAlarm(new Date(System.currentTimeMillis() - 3600000L));
        store.updateAlarm(context, reminder);

        // onReceive is called directly with ACTION_BOOT_COMPLETED, the path taken after a reboot;
        // it meets the overdue reminder.
        new ScheduleAlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The schedule's id, not the reminder's, is what is recorded as missed.
        assertEquals(Arrays.asList(daily.getId()), new MissedAlarmStore(context).getMissedAlarmIds());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed notification is posted under miss_alarm_push_notify_id; its text counts one
        // missed schedule.
        Notification notification = shadowOf(notifications).getNotification(R.id.miss_alarm_push_notify_id);
        TextView text = (TextView) notification.contentView.apply(context, null).findViewById(R.id.content);
        assertEquals("您错过了1条日程，赶紧查看吧", text.getText().toString());
        // Tapping it opens ScheduleMissedAlarm.
        assertEquals(ScheduleMissedAlarm.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The missed reminder is moved on to a future time.
        assertTrue(store.getAlarmsByScheduleId(context, daily.getId()).get(0).getNextAlarm().getTime() > System.currentTimeMillis());
    }

    /**
     * A Calendar at noon of the given day, built through date; month is 1-based.
     */
    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date(year, month, day, 12));
        return c;
    }

    @Test
    public void lunarDatesFestivalsSolarTermsAndRestDays() {
        LunarCalendar newYear = new LunarCalendar(day(2025, 1, 29));
        assertEquals("正月初一", newYear.formatLunarDate());
        assertEquals(2025, LunarCalendar.getLunarYear());
        // 2025 has a leap sixth month; 25 July is its first day, which formatLunarDateFull marks
        // as leap.
        assertEquals("闰六月初一", new LunarCalendar(day(2025, 7, 25)).formatLunarDateFull());
        // getMonthDays takes a lunar year and month: the twelfth month of 2024 has 29 days.
        assertEquals(29, LunarCalendar.getMonthDays(2024, 12));
        // the new moon of 2027-02-06 is at 23:56 in China: that day is Spring Festival, not 腊月三十
        assertEquals("正月初一", new LunarCalendar(day(2027, 2, 6)).formatLunarDate());
        // The day before is the twelfth month's 29th.
        assertEquals("腊月廿九", new LunarCalendar(day(2027, 2, 5)).formatLunarDate());
        // convert maps lunar 2027-1-1 to the solar date {2027, 2, 6}, agreeing with the check
        // above.
        assertArrayEquals(new int[]{2027, 2, 6}, LunarConverter.convert(2027, 1, 1));

        LunarCalendarHelper helper = new LunarCalendarHelper();
        // getHolidayInfo returns 'flag,name'; the flag is true for Spring Festival and its eve and
        // false for the solar terms and the festival that follow.
        assertEquals("true,春节", helper.getHolidayInfo(context, day(2025, 1, 29)));
        assertEquals("true,除夕", helper.getHolidayInfo(context, day(2025, 1, 28)));
        assertEquals("false,清明", helper.getHolidayInfo(context, day(2024, 4, 4)));
        assertEquals("false,冬至", helper.getHolidayInfo(context, day(2024, 12, 21)));
        assertEquals("false,母亲节", helper.getHolidayInfo(context, day(2025, 5, 11)));
        // findFestival looks a festival up by name and returns its description and whether it is
        // lunar.
        assertEquals("二十四节气之一", helper.findFestival(context, "清明").getDesc());
        assertTrue(helper.findFestival(context, "中秋节").isLunar());

        // All three are weekend days, Saturday 1 February, Sunday 26 January and Saturday 1 March
        // 2025, yet each gets a different code, so getDayType does not go by the weekday alone.
        assertEquals(1, helper.getDayType(day(2025, 2, 1)));
        assertEquals(2, helper.getDayType(day(2025, 1, 26)));
        assertEquals(0, helper.getDayType(day(2025, 3, 1)));
    }
}
