package app.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.data.AlarmStore;
import app.alarm.data.Reminder;
import app.notify.MissedAlarmNotifier;
import app.notify.ScheduleNotifier;
import app.settings.MissedAlarmStore;

/**
 * Gets the schedule reminder alarm that AlarmUpdater sets, and the device's start. A reminder that
 * is due shows its notification; one whose time passed while the device was off (or more than
 * ten minutes ago) is kept as missed and announced. Then every reminder moves to its next time.
 */
public class ScheduleAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_SCHEDULE_ALARM = "com.miredor.alarmcolck.action.schedule.alarm";
    private static final long MISSED_AFTER_MILLIS = 10 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
        long now = System.currentTimeMillis();
        MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
        boolean missed = false;
        for (Reminder reminder : new AlarmStore().getDueAlarms(context)) {
            if (boot || now - reminder.getNextAlarm().getTime() > MISSED_AFTER_MILLIS) {
                missedAlarmStore.addMissedAlarmId(reminder.getScheduleId(), reminder.getNextAlarm());
                missed = true;
            } else {
                ScheduleNotifier.showNotification(context, reminder);
            }
        }
        if (missed) {
            MissedAlarmNotifier.showMissedAlarmNotification(context);
        }
        AlarmUpdater.updateAlarms(context);
    }
}
