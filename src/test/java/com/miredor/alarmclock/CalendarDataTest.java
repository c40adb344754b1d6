package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.alarm.data.ScheduleRepository;
import model.Schedule;

/** The calendar data layer: schedules in the provider, their repeats, reminders, lunar dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static Date date(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTime();
    }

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
        assertEquals(1, repository.getEventsInRange(0, date(2030, 3, 10, 0), date(2030, 3, 10, 0)).size());
        assertEquals(0, repository.getEventsInRange(0, date(2030, 3, 11, 0), date(2030, 3, 20, 0)).size());

        Schedule stored = repository.getEventById(id);
        stored.setTitle("dentist at 10");
        repository.updateEvent(stored);
        assertEquals("dentist at 10", repository.getVisibleEvents().get(0).getTitle());
        repository.deleteEventById(id);
        assertNull(repository.getEventById(id));
    }

    @Test
    public void weeklyScheduleExpandsToItsDaysAndSkippedDayStaysSkipped() {
        ScheduleRepository repository = new ScheduleRepository(context);
        Schedule weekly = schedule("gym", date(2030, 3, 4, 18), 7);
        weekly.setRepeatDay("MON:WED");
        long id = repository.addEvent(weekly);
        // March 2030: Mondays 4, 11, 18, 25 and Wednesdays 6, 13, 20, 27.
        List<Schedule> march = repository.getEventsInPeriod(date(2030, 3, 1, 0), date(2030, 3, 31, 0));
        assertEquals(8, march.size());
        assertEquals(date(2030, 3, 13, 18), march.get(3).getStartTime());

        Schedule stored = repository.getEventById(id);
        stored.excludeDate(date(2030, 3, 13, 18));
        stored.addCompletedDate(date(2030, 3, 20, 18));
        repository.updateEvent(stored);
        march = repository.getEventsInPeriod(date(2030, 3, 1, 0), date(2030, 3, 31, 0));
        assertEquals(7, march.size());
        assertEquals(date(2030, 3, 18, 18), march.get(3).getStartTime());
        assertTrue(march.get(4).isCompletedOn(march.get(4).getStartTime()));
    }
}
