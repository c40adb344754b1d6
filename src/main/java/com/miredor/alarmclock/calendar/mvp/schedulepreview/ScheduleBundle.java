/*
 * Holds one loaded schedule together with its reminder list, so that a loader callback can hand
 * both over as a single result object. The presenter casts its result to this type and reads both
 * fields.
 */
package com.miredor.alarmclock.calendar.mvp.schedulepreview;

import app.alarm.data.Reminder;

import model.Schedule;

import java.util.List;

/**
 * 数据容器，一般用于封装领域类。
 * */
public class ScheduleBundle {
    Schedule schedule;
    List<Reminder> reminders;

    public List<Reminder> getReminders() {
        return reminders;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setReminders(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }
}
