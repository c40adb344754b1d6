package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;

import com.miredor.alarmclock.calendar.item.CalendarItem;
import com.miredor.alarmclock.calendar.item.ScheduleItem;

import items.MissedAlarmItem;
import model.Schedule;
import util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Groups schedules, in their order, into days by where they are shown from (their start unless a
 * display start is set), each as a ScheduleItem.
 */
public class DayGrouper {

    public static List<MissedAlarmItem> group(Context context, List<Schedule> schedules) {
        List<MissedAlarmItem> days = new ArrayList<>();
        MissedAlarmItem day = null;
        for (Schedule schedule : schedules) {
            Calendar start = Calendar.getInstance();
            start.setTime(schedule.getDisplayStart());
            if (day == null || !DateUtils.isSameDay(day.date, start)) {
                day = new MissedAlarmItem();
                day.date = start;
                day.entries = new ArrayList<CalendarItem>();
                days.add(day);
            }
            day.entries.add(new ScheduleItem(context, schedule));
        }
        return days;
    }
}
