/*
 * Each broadcast either posts today's holiday notification, for SHOW_HOLIDAY_NOTIFY_ACTION, or
 * rebuilds the week notification, for any other action. schedule points an alarm back at this
 * receiver, and post shows a notification in the low-importance calendar channel.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.alarm.BroadcastActions;

import java.util.Calendar;

/**
 * Raises the calendar's notifications: the week strip again at each midnight
 * (SETUP_WEEK_NOTIFICATION_ACTION) and today's festival or solar term each morning
 * (SHOW_HOLIDAY_NOTIFY_ACTION); after a restart both are set up again.
 */
public class CalendarNotifyReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "calendar_channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.SHOW_HOLIDAY_NOTIFY_ACTION.equals(intent.getAction())) {
            post(context, HolidayNotifier.notifyId, HolidayNotifier.buildHolidayNotification(context, Calendar.getInstance()));
        } else {
            WeekCalendarNotifier.resetWeekNotification(context);
        }
        // This runs after either branch, so each holiday alarm that fires sets up the next one.
        HolidayNotifier.resetHolidayNotification(context);
    }

    static void schedule(Context context, String action, Calendar time) {
        Intent intent = new Intent(context, CalendarNotifyReceiver.class).setAction(action);
        // The intents differ only by action, which is enough to keep them as separate
        // PendingIntents under request code 0. Scheduling the same action again replaces its
        // earlier alarm. RTC does not wake the device, so a due alarm waits until the device is
        // awake.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, time.getTimeInMillis(), operation);
    }

    static void post(Context context, int id, Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "日历", NotificationManager.IMPORTANCE_LOW));
        }
        // A null notification was already dropped above, so only a built one is shown under the
        // given id.
        manager.notify(id, notification);
    }
}
