/*
 * Runs as a foreground service. onCreate creates a low-importance notification channel on API 26
 * and later, builds a notification for that channel and passes it to startForeground.
 * onStartCommand does no work and returns START_STICKY, and onBind returns null, so the service
 * cannot be bound.
 */
package com.miredor.alarmclock.keepappalive.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;

/**
 * Foreground service that keeps the app's process alive beside TimerDetectionService; the system
 * recreates it after a kill.
 */
public class DaemonService extends Service {

    public static String channelId = "DaemonService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, "服务通知栏", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
        // The notification id is a generated resource id, which is non-zero as startForeground
        // requires.
        startForeground(R.id.service_id, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
