package app.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.alarm.data.AlarmStore;
import app.alarm.data.Reminder;
import app.alarm.data.ScheduleRepository;
import app.schedule.OccurrenceExpander;
import model.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Moves each schedule reminder to its next time and sets the AlarmManager alarm for the earliest
 * one; ScheduleAlarmReceiver gets it.
 */
public class AlarmUpdater {

    /** The next time, after now, that a reminder minutes before an occurrence rings; null if none. */
    public static Date computeAlarmTime(Context context, Schedule schedule, int minutes) {
        long now = System.currentTimeMillis();
        long before = minutes * 60000L;
        if (schedule.isCheckCompleted()) {
            return null;
        }
        List<Schedule> occurrences = new OccurrenceExpander().expandOccurrences(
                Collections.singletonList(schedule), new Date(now + before));
        for (Schedule occurrence : occurrences) {
            long start = occurrence.getStartTime().getTime();
            if (start - before > now && !schedule.isCompletedOn(occurrence.getStartTime())) {
                return new Date(start - before);
            }
        }
        return null;
    }

    /** Gives each reminder of the schedule its next alarm and the occurrence it is for. */
    public void refresh(Context context, Schedule schedule) {
        AlarmStore store = new AlarmStore();
        List<Reminder> reminders = store.getAlarmsByScheduleId(context, schedule.getId());
        for (Reminder reminder : reminders) {
            Date next = computeAlarmTime(context, schedule, reminder.getBeforeMinutes());
            reminder.setNextAlarm(next);
            reminder.setScheduleTime(next == null ? null : new Date(next.getTime() + reminder.getBeforeMinutes() * 60000L));
            reminder.setModified(new Date());
        }
        store.batchUpdate(context, reminders);
    }

    /** Refreshes the reminders of every schedule, then sets the alarm. */
    public static void updateAlarms(Context context) {
        AlarmUpdater updater = new AlarmUpdater();
        for (Schedule schedule : new ScheduleRepository(context).getVisibleEvents()) {
            updater.refresh(context, schedule);
        }
        rescheduleAll(context);
    }

    /** Sets the alarm for the earliest reminder to come, or cancels it when there is none. */
    public static void rescheduleAll(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ScheduleAlarmReceiver.class);
        intent.setAction(ScheduleAlarmReceiver.ACTION_SCHEDULE_ALARM);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        List<Reminder> next = new AlarmStore().getNextAlarms(context);
        if (next.isEmpty()) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.get(0).getNextAlarm().getTime(), pendingIntent);
        }
    }
}
