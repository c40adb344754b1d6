/*
 * Creates a silent high-importance channel and posts one alarm notification. Both its tap and its
 * full-screen intent launch the ring screen with the alarm data. On Android 8 and later,
 * createChannel must run before showNotification, because a notification posted to a missing
 * channel is not shown. Every alarm uses the same notification id and request code, so a newer
 * alarm replaces both the shown notification and its pending intent.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.activity.AlarmAlertActivity;
import com.miredor.alarmclock.bean.AlarmMessage;

import java.util.Locale;

import util.StringUtils;

/**
 * The notification of a ringing alarm: its label and time, opening the ring screen (also as the
 * full-screen intent over the lock screen). The ring screen plays the bell, so the channel is silent.
 */
public class ClockNotification {

    public static final String CHANNEL_ID = "clock_alarm";
    public static final int NOTIFICATION_ID = 1024;

    private final NotificationManager notificationManager;

    public ClockNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createChannel() {
        // Channels exist only from API 26; older versions use the builder's priority instead.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "闹钟响铃", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void showNotification(Context context, AlarmMessage alarmMessage) {
        Intent intent = new Intent(context, AlarmAlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", alarmMessage);
        // The parcelable sits inside a Bundle under the same key, so the ring screen must read the
        // bundle extra first.
        intent.putExtra("alarmMessage", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT swaps the extras of an existing pending intent for this alarm's.
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An empty label falls back to the default alarm label, and the time is zero-padded, so
        // hour 7 and minute 5 give 07:05.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(StringUtils.isEmpty(alarmMessage.label) ? context.getString(R.string.alarm_default_label) : alarmMessage.label)
                .setContentText(String.format(Locale.getDefault(), "%02d:%02d", alarmMessage.hour, alarmMessage.minute))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
