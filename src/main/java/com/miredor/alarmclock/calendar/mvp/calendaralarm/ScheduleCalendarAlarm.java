/*
 * Builds the one-line text of a schedule reminder from its lead time and the start being reminded
 * of.
 */
package com.miredor.alarmclock.calendar.mvp.calendaralarm;

import android.content.Context;

import app.data.ScheduleBuilder;
import model.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Texts of a schedule reminder.
 */
public class ScheduleCalendarAlarm {

    /** "when it rings,when the occurrence starts", e.g. "提前10分钟,03月10日 09:00". */
    public static String describeTime(Context context, ScheduleBuilder alarm, Schedule schedule) {
        // Zero minutes reads 准时, and 10 reads 提前10分钟.
        String before = alarm.getMinutes() == 0 ? "准时" : "提前" + alarm.getMinutes() + "分钟";
        // The reminder's own date wins, and without one the schedule's start is shown.
        Date start = alarm.getDate() != null ? alarm.getDate() : schedule.getStartTime();
        // All-day schedules show only month and day.
        String pattern = schedule.isAllDay() ? "MM月dd日" : "MM月dd日 HH:mm";
        return before + "," + new SimpleDateFormat(pattern).format(start);
    }
}
