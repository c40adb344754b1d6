/*
 * Opens the schedule preview screen for a schedule found first by id and then, if that fails and a
 * name is given, by name. When neither lookup finds a schedule, nothing is started. The preview
 * activity receives the schedule id together with the repeat start time and click time as intent
 * extras.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;
import android.content.Intent;

import com.miredor.alarmclock.calendar.mvp.schedulepreview.SchedulePreviewActivity;

import model.Schedule;

import app.alarm.data.ScheduleRepository;

import util.StringUtils;

/**
 * 日程页面跳转
 */

public class ScheduleNavigator {
    private static void openSchedule(final Context context, Schedule schedule, final long repeatStartTime, final long clickTime) {
        startPreviewActivity(context, schedule.getId(), repeatStartTime, clickTime);
    }

    private static void startPreviewActivity(Context context, long id, long repeatStartTime, long clickTime) {
        Intent intent = new Intent(context, SchedulePreviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        intent.putExtra("EXTRA_CLICK_TIME", clickTime);
        context.startActivity(intent);
    }

    public static void openScheduleByIdOrName(Context context, long id, String name, long repeatStartTime, long clickTime) {
        ScheduleRepository repository = new ScheduleRepository(context);
        Schedule schedule = repository.getEventById(id);
        // The name lookup is tried only when the id lookup returns null and the name is non-empty.
        if (schedule == null && !StringUtils.isEmpty(name)) {
            schedule = repository.findByName(name);
        }
        if (schedule != null) {
            openSchedule(context, schedule, repeatStartTime, clickTime);
        }
    }

    public static final int REQUEST_CODE = 123;

    public interface ScheduleCallback {
        void call(Object... params);
    }


}
