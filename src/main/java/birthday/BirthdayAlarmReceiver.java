/*
 * One exact alarm serves all birthdays. setNextAlarm takes the earliest reminder time across every
 * birthday and stores it in the alarm's "time" extra. When that alarm arrives, onReceive shows
 * each birthday whose reminder falls on that time and then sets the next alarm. getNextAlarmTime
 * searches each birthday's yearly returns through BirthdayAgeCalculator.
 */
package birthday;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.EditBirthdayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.EditMemorialActivity;

import java.util.Calendar;

import app.alarm.BroadcastActions;
import birthday.data.BirthdayAgeCalculator;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import birthday.text.BirthdayTextUtils;
import model.BirthdayReminder;
import prefs.RingtoneStore;

/**
 * The birthday reminders: each reminder rings its minutes (0, 1, 3 or 7 days) before the next
 * return of its birthday or memorial day, at the day's alarm time. The alarm
 * (BIRTHDAY_ALARM_ACTION) shows the notifications that are due; it, a change
 * (BIRTHDAY_NEXT_ALARM_ACTION, from WidgetUpdater) and the device's start set the next alarm.
 */
public class BirthdayAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.BIRTHDAY_ALARM_ACTION.equals(intent.getAction())) {
            // The extra holds the time the alarm was set for, not the time it arrived, so a late
            // delivery still matches the reminders it was meant for.
            long time = intent.getLongExtra("time", System.currentTimeMillis());
            for (Birthday birthday : BirthdayDao.getInstance(context).getAll()) {
                // Searching from time - 1 makes a reminder due exactly at time count as the next
                // one, so several birthdays that share that time all show.
                if (getNextAlarmTime(context, birthday, time - 1) <= time) {
                    showNotification(context, birthday);
                }
            }
        }
        setNextAlarm(context);
    }

    /** The time of the birthday's first reminder after the given time; Long.MAX_VALUE for none. */
    public static long getNextAlarmTime(Context context, Birthday birthday, long after) {
        // The alarm time is in seconds after midnight of the return day; a negative value falls
        // back to the stored all-day default.
        int seconds = birthday.getAlarmTime() >= 0 ? birthday.getAlarmTime() : new RingtoneStore(context).getAllDayReminderSeconds();
        long next = Long.MAX_VALUE;
        for (BirthdayReminder reminder : birthday.getReminders()) {
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(after);
            while (true) {
                // Example: a return on Mar 10, an alarm time of 32400 s (09:00), a 1440-minute
                // reminder, searched from Mar 9 10:00. The first try rings Mar 9 09:00, which is
                // not later, so the search goes on from Mar 11 and gives 09:00 the day before the
                // next year's return.
                Calendar time = new BirthdayAgeCalculator(context, from, birthday).getNextDate();
                from = (Calendar) time.clone();
                from.add(Calendar.DATE, 1);
                time.add(Calendar.SECOND, seconds);
                time.add(Calendar.MINUTE, (int) -reminder.getMinutesBefore());
                if (time.getTimeInMillis() > after) {
                    // The earliest future time over all reminders wins; a birthday with no
                    // reminders gives Long.MAX_VALUE.
                    next = Math.min(next, time.getTimeInMillis());
                    break;
                }
            }
        }
        return next;
    }

    public static void setNextAlarm(Context context) {
        long first = Long.MAX_VALUE;
        for (Birthday birthday : BirthdayDao.getInstance(context).getAll()) {
            first = Math.min(first, getNextAlarmTime(context, birthday, System.currentTimeMillis()));
        }
        Intent intent = new Intent(BroadcastActions.BIRTHDAY_ALARM_ACTION).setClass(context, BirthdayAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same action, class and request code make this one shared PendingIntent, so
        // FLAG_UPDATE_CURRENT swaps in the new "time" and the new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent.putExtra("time", first),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (first == Long.MAX_VALUE) {
            // When no birthday has a coming reminder, the pending alarm is cancelled instead of
            // set.
            alarmManager.cancel(pendingIntent);
        } else {
            // Exact and allowed while idle, so it can fire while the device is dozing.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, first, pendingIntent);
        }
    }

    private static void showNotification(Context context, Birthday birthday) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("birthday_channel_id",
                context.getString(R.string.birthday_channel), NotificationManager.IMPORTANCE_HIGH));
        boolean memorial = birthday.getCategory() == 1;
        // Category 1 opens the memorial editor, and any other category opens the birthday editor,
        // with the birthday's id.
        Intent open = new Intent(context, memorial ? EditMemorialActivity.class : EditBirthdayActivity.class)
                .putExtra("id", birthday.getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int left = new BirthdayAgeCalculator(context, Calendar.getInstance(), birthday).calculate();
        // The birthday's id is both the notification id and the open intent's request code. Each
        // birthday therefore keeps one notification and its own PendingIntent, instead of sharing
        // one with other extras.
        manager.notify((int) birthday.getId(), new NotificationCompat.Builder(context, "birthday_channel_id")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(memorial ? birthday.getName()
                        : context.getString(R.string.birthday_some_boday_birthday, birthday.getName()))
                .setContentText(BirthdayTextUtils.formatDaysLeft(context, left))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) birthday.getId(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
