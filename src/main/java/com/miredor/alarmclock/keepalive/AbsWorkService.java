/*
 * Base foreground service for keep-alive work. Each start makes sure the daemon and
 * timer-detection services are running, sets KeepAliveManager.started and starts WatchDogService,
 * then calls the subclass hooks. The result of tryPrimaryWork picks the path: TRUE runs
 * executeWork and sends the cancel broadcast, FALSE goes through the primary, secondary and
 * fallback chain, and null does nothing more. When the task is removed or the service is
 * destroyed, prepareStop runs and KeepAliveService is restarted if the started flag is set.
 */
package com.miredor.alarmclock.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.keepappalive.service.DaemonService;
import com.miredor.alarmclock.service.KeepAliveService;
import com.miredor.alarmclock.service.TimerDetectionService;
import com.miredor.alarmclock.utils.StatusBarUtils;

public abstract class AbsWorkService extends Service {

    protected abstract Boolean trySecondaryWork(Intent intent, int flags, int startId);

    @Nullable
    protected abstract IBinder createBinder(Intent intent, Void aVoid);

    protected abstract void prepareStop(Intent intent);

    /**
     * Returns a tri-state result. TRUE means the work is ready to execute, FALSE sends startWork
     * into dispatchWork, and null skips both.
     */
    protected abstract Boolean tryPrimaryWork(Intent intent, int flags, int startId);

    protected abstract void runFallbackWork(Intent intent, int flags, int startId);

    protected abstract void executeWork(Intent intent, int flags, int startId);


    /**
     * Sends the action string that WakeUpReceiver compares against to cancel the watchdog job.
     * Nothing is sent before some start has set KeepAliveManager.started.
     */
    protected static void sendCancelBroadcast() {
        if(!KeepAliveManager.started) return;
        KeepAliveManager.context.sendBroadcast(new Intent("CANCEL_JOB_ALARM_SUB"));
    }

    /**
     * Held per instance, so the watchdog component is enabled once for each service object
     * created.
     */
    private boolean firstStart = true;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Tries each hook in turn and stops at the first one that returns TRUE. A null or FALSE result
     * moves on, and runFallbackWork runs only when neither earlier hook returned TRUE.
     * tryPrimaryWork runs here a second time, after startWork's own call returned FALSE.
     */
    private void dispatchWork(Intent intent, int startId, int flags) {
        Boolean sr = tryPrimaryWork(intent, startId, flags);
        if (sr != null && sr) return;
        sr = trySecondaryWork(intent, startId, flags);
        if (sr != null && sr) return;
        runFallbackWork(intent, startId, flags);
    }

    private int startWork(Intent intent, int flags, int startId) {
        // 1.先打开 两个服务
        if(Build.VERSION.SDK_INT>=26){
            // The timer service is started only when it is not already running. From API 26 it is
            // started with startForegroundService.
            if(!StatusBarUtils.isServiceRunning(this,"com.miredor.alarmclock.service.TimerDetectionService")){
                Intent timerIntent = new Intent(this, TimerDetectionService.class);
                startForegroundService(timerIntent);
            }
        }else{
            if(!StatusBarUtils.isServiceRunning(this,"com.miredor.alarmclock.service.TimerDetectionService")){
                Intent timerIntent = new Intent(this, TimerDetectionService.class);
                startService(timerIntent);
            }
        }
        // The flag is set before the watchdog starts, because scheduleWatchDog and the receivers
        // return early while it is false.
        KeepAliveManager.started = true;
        KeepAliveManager.startService(getApplication(),WatchDogService.class);
        Boolean ret = tryPrimaryWork(intent, flags, startId);
        if (ret != null) {
            if (ret) finishWork(intent, flags, startId);
            else dispatchWork(intent, flags, startId);
        }
        // 设置看门狗可用
        if (firstStart) {
            firstStart = false;
            // DONT_KILL_APP keeps the current process alive while the component state changes.
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        // START_STICKY asks the system to recreate the service after its process is killed.
        return Service.START_STICKY;
    }

    private void finishWork(Intent intent, int flags, int startId) {
        executeWork(intent, flags, startId);
        sendCancelBroadcast();
    }

    /**
     * prepareStop always runs. The restart happens only after some start has set the shared flag.
     */
    private void handleStop(Intent intent) {
        prepareStop(intent);
        if(!KeepAliveManager.started) return;
        KeepAliveManager.startService(this.getApplication(),KeepAliveService.class);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The daemon is launched from a new thread. The try block guards only thread creation, so
        // exceptions inside run() are not caught here.
        if(!StatusBarUtils.isServiceRunning(this,"com.miredor.alarmclock.keepappalive.service.DaemonService")){
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent workIntent = new Intent(AbsWorkService.this, DaemonService.class);
                        if(Build.VERSION.SDK_INT>=26){
                            startForegroundService(workIntent);
                        }else{
                            startService(workIntent);
                        }
                    }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return startWork(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding also performs a start, with zero flags and start id, then returns the subclass
        // binder.
        startWork(intent, 0, 0);
        return createBinder(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        handleStop(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //提高服务进程的优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("AbsWorkService", "服务通知栏", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder compatAbsWorkService = new NotificationCompat.Builder(this, "AbsWorkService");
            compatAbsWorkService.setSmallIcon(R.mipmap.logo);
            compatAbsWorkService.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            startForeground(R.id.service_id, compatAbsWorkService.build());
        } else {
            // Below API 18 an empty Notification is passed to startForeground.
            startForeground(R.id.service_id, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        handleStop(null);
    }

    /**
     * 提升服务进程的优先级
     */
    public static class GrayInnerService extends Service {

        /**
         * Enters the foreground with the same notification id as the outer service. After 100 ms
         * it removes the notification, cancels that id and stops itself.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("AbsWorkService", "服务通知栏", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder compatAbsWorkService = new NotificationCompat.Builder(this, "AbsWorkService");
            compatAbsWorkService.setSmallIcon(R.mipmap.logo);
            compatAbsWorkService.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            startForeground(R.id.service_id, compatAbsWorkService.build());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(R.id.service_id);
                    GrayInnerService.this.stopSelf();
                }
            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static class WorkNotificationService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Stops itself as soon as it is started and does no work.
            this.stopSelf();
            return Service.START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
