/*
 * Posts or removes one notification that counts the schedules recorded as missed, reading their
 * ids from MissedAlarmStore. The same resource id serves as notification id and as pending-intent
 * request code, so a new post replaces the previous one and cancelNotification removes it. A tap
 * opens ScheduleMissedAlarm with the missed_alarm extra.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;

import app.settings.MissedAlarmStore;

import java.util.List;

public class MissedAlarmNotifier {
    /**
     * 取消通知
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(R.id.miss_alarm_push_notify_id);
    }

    /**
     * 错过推送消息
     */
    public static void showMissedAlarmNotification(Context context) {
        MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
        List<Long> missedAlarms = missedAlarmStore.getMissedAlarmIds();
        // An absent or empty list returns before anything is built, leaving any earlier
        // notification in place.
        if (missedAlarms == null || missedAlarms.size() == 0) {
            return;
        }

        // Example: three stored ids make the text "您错过了3条日程，赶紧查看吧".
        int missAlarmSize = missedAlarms.size();

        Intent intent = new Intent(context, ScheduleMissedAlarm.class);
        intent.putExtra("missed_alarm", true);

        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        NotificationManager notificationMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);


        PendingIntent notificationClickIntent =
                PendingIntent.getActivity(
                        context,
                        R.id.miss_alarm_push_notify_id,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.schedule_missed_alarm_notify_layout);
        remoteViews.setTextViewText(R.id.content,"您错过了"+missAlarmSize+"条日程，赶紧查看吧");

        // From API 26 a notification must name an existing channel, so the channel is created
        // before the builder refers to it; below API 26 the id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationMgr.createNotificationChannel(new NotificationChannel("alarm_channel_id", "日程提醒", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "alarm_channel_id");
        // setDefaults(2) is the DEFAULT_VIBRATE bit, so vibration is the only system default
        // taken.
        builder
                .setContent(remoteViews)
                .setContentIntent(notificationClickIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(2)
                .setSmallIcon(R.mipmap.logo);

        Notification notification = builder.build();
        // Assigning flags replaces whatever the builder set with auto-cancel alone, so a tap
        // removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationMgr.notify(R.id.miss_alarm_push_notify_id, notification);
    }


}
