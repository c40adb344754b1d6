/*
 * Foreground watchdog that keeps KeepAliveManager.serviceClass running in two ways. One is a
 * persisted periodic JobScheduler job that runs JobSchedulerService; the other is an RxJava
 * interval that restarts the service every KeepAliveManager.getIntervalMillis() ms. Both start and
 * bind lead into scheduleWatchDog, which does nothing until KeepAliveManager.started is set and
 * keeps at most one live interval in the static scheduler. cancelJob, reached through
 * WakeUpReceiver's cancel action, cancels the job and disposes the interval, so the next start can
 * schedule again. Task removal and destruction both restart KeepAliveService.
 */
package com.miredor.alarmclock.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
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
import com.miredor.alarmclock.service.KeepAliveService;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WatchDogService extends Service {

    /**
     * The same id is used to schedule and to cancel, so scheduling again replaces the existing job
     * instead of adding another.
     */
    private static final int JOB_ID         = 0x02;
    public static        String channelId   = "WatchDogService";
    public static        String channelName = "服务通知栏";

    /**
     * Static, so one interval is shared by every instance in the process. A value that is not
     * disposed means a watchdog interval is already running.
     */
    private static  Disposable scheduler;
    private static PendingIntent pendingIntent;

    /**
     * 取消定时器
     */
    public static void cancelJob() {
        // Before the started flag is set, scheduleWatchDog schedules nothing, so there is nothing
        // to cancel.
        if(!KeepAliveManager.started) return;
        // 5.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) KeepAliveManager.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) js.cancel(JOB_ID);
        }
        if(scheduler!=null)
        {
            // The disposed reference is kept. scheduleWatchDog treats a disposed scheduler like an
            // absent one and creates a new interval.
            scheduler.dispose();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding schedules the watchdog too, but no binder is offered.
        scheduleWatchDog(intent, 0, 0);
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ensureKeepAlive(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 提高服务进程优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder compatAbsWorkService = new NotificationCompat.Builder(this, channelId);
            compatAbsWorkService.setSmallIcon(R.mipmap.logo);
            compatAbsWorkService.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            startForeground(R.id.service_id, compatAbsWorkService.build());
        } else {
            startForeground(R.id.service_id, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        ensureKeepAlive(null);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return scheduleWatchDog(intent, flags, startId);
    }

    private int scheduleWatchDog(Intent intent, int flags, int startId) {
        if(!KeepAliveManager.started) return Service.START_STICKY;
        // A live interval makes repeated starts return early, so they neither create a second
        // interval nor reschedule the job.
        if (scheduler != null) {
            if (!scheduler.isDisposed()) return Service.START_STICKY;
        }
        // 5.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(KeepAliveManager.context, JobSchedulerService.class));
            // 设置执行间隔
            builder.setPeriodic(KeepAliveManager.getIntervalMillis());
            //Android 7.0 +  增加 了设置一个取消上限的时间差（在Periodic时长）的方法setPeriodic(mJobPeriodic, mJoblatencyTime)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above this call replaces the period set just above with the
                // platform minimum period and flex. getIntervalMillis therefore sets the job
                // period only below API 24.
                builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
            }
            builder.setPersisted(true); //设置设备重启时，执行该任务
            JobScheduler jobScheduler = (JobScheduler) this.getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        }
        // interval emits first after one full interval and then once per interval. The error
        // consumer only prints the throwable.
        scheduler = Observable.interval(KeepAliveManager.getIntervalMillis(), TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        KeepAliveManager.startService(KeepAliveManager.context, KeepAliveManager.serviceClass);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        //将服务组件设置为可用
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this.getPackageName(), KeepAliveManager.serviceClass.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        return Service.START_STICKY;
    }

    /**
     * When no start has happened yet, the running flag is cleared and launchService is called
     * first. startService then runs in every case, restarting KeepAliveService after task removal
     * or destruction.
     */
    private void ensureKeepAlive(Intent rootIntent) {
        // 重新拉起保活服务
        if(!KeepAliveManager.started)
        {
            KeepAliveService.running=false;
            KeepAliveManager.launchService(this.getApplication(), KeepAliveService.class, null);
        }
        KeepAliveManager.startService(this.getApplication(),KeepAliveService.class);
    }

    /**
     * 提升进程优先级
     */

    public static class GrayInnerService extends Service {

        /**
         * Shows the watchdog's channel and notification id in the foreground for a moment. After
         * 100 ms it removes the notification, cancels the id and stops itself.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder compatAbsWorkService = new NotificationCompat.Builder(this, channelId);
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

}
