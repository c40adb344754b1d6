/*
 * Runs as a foreground service with a fixed notification. While its receiver is registered, it
 * turns time set, timezone, unlock and screen on or off broadcasts into an explicit restart
 * broadcast to WakeUpReceiver. It fills in the work hooks of AbsWorkService: the primary check
 * reports whether the static interval subscription is alive, and the secondary check reports the
 * static running flag. runFallbackWork starts that subscription, and executeWork marks the work as
 * done, disposes the subscription and sends the cancel broadcast. The receiverRegistered flag
 * guards every unregister call, because onDestroy, prepareStop and executeWork can each reach one.
 */
package com.miredor.alarmclock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.keepalive.AbsWorkService;
import com.miredor.alarmclock.keepalive.WakeUpReceiver;
import com.miredor.alarmclock.utils.StatusBarUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * 保活服务：以前台服务运行，并监听系统广播以重新拉起服务。
 */

public class KeepAliveService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean running = false;
    /**
     * Static, so the subscription outlives this service instance; tryPrimaryWork checks whether it
     * is still active.
     */
    private static Disposable disposable;
    private final int startMode = 0;
    public ServiceRestartReceiver restartReceiver = new ServiceRestartReceiver();
    /**
     * Set when the receiver is registered and cleared before each unregister, so the receiver is
     * unregistered at most once per registration; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    private PendingIntent pendingIntent;
    /**
     * The callback accepts message 0, does nothing with it and returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
            }
            return false;
        }
    });

    @Override
    public Boolean tryPrimaryWork(Intent intent, int flags, int
            startId) {
        // True while the interval subscription from runFallbackWork exists and has not been
        // disposed.
        return disposable != null && !disposable.isDisposed();
    }

    @Override
    public void prepareStop(Intent intent) {
        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null)
                unregisterReceiver(restartReceiver);
        }
    }

    @Override
    public Boolean trySecondaryWork(Intent intent, int flags, int startId) {
        // Returns the static running flag, which only executeWork sets in this class.
        return running;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void runFallbackWork(Intent intent, int flags, int startId) {
        // Posts message 0 to the handler above, where it is handled as a no-op.
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
        // 3秒后发送取消广播
        disposable =
                Observable.interval(3, TimeUnit.SECONDS).doOnDispose(new Action() {
                            @Override
                            public void run() throws Exception {
                                AbsWorkService.sendCancelBroadcast();
                            }
                        })
                        .subscribe();
        // Initializes StatusBarUtils with the application context and then refreshes it.
        StatusBarUtils.init(getApplicationContext());
        StatusBarUtils.refresh();
    }

    @Override
    public void executeWork(Intent intent, int flags, int startId) {
        // From now on, trySecondaryWork returns true.
        running = true;
        // Disposing fires the doOnDispose action, so when a subscription was live the cancel
        // broadcast goes out twice: once there and once on the next line.
        if (disposable != null) disposable.dispose();
        AbsWorkService.sendCancelBroadcast();
        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null)
                unregisterReceiver(restartReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_ON and SCREEN_OFF can only be received through run-time registration such as this
        // one.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            registerReceiver(restartReceiver, filter);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        // From API 18 on, the notification gets a channel id and text. From API 26 on, the channel
        // must be created before startForeground posts on it.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            String NOTIFICATION_CHANNEL_ID = "AbsWorkService";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "服务通知栏", NotificationManager.IMPORTANCE_LOW);
                mNM.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mBuilder.setSmallIcon(R.mipmap.logo);
            mBuilder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");

            Notification notification = mBuilder.build();

            //将此服务置于前台状态，这样它不太可能被终止，以防内存，会显示一个Notification
            //如果ID为0， 则Notification不会显示
            /**
             * This allows the system to run your service in the foreground,
             * supplying the ongoing notification to be shown to the user
             * while in this state.
             * By default services are background, meaning that if the system needs to kill them
             * to reclaim more memory (such as to display a large page in a web browser),
             * they can be killed without too much harm to the user.
             * Foreground services, however, are considered to be more critical than
             * background processes,
             * and thus the system will avoid killing them unless
             * in the extreme case of needing to keep the CPU running for the user.
             */

            startForeground(R.id.service_id, notification);
        } else {
            // Below API 18 an empty Notification is passed.
            Notification notification = new Notification();
            startForeground(R.id.service_id, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the guarded unregister then releases the receiver if
        // prepareStop or executeWork has not already done so.
        if (receiverRegistered) {
            receiverRegistered = false;
            if (restartReceiver != null)
                unregisterReceiver(restartReceiver);
        }
    }

    @Override
    public IBinder createBinder(Intent intent, Void aVoid) {
        // No binding is offered.
        return null;
    }

    /**
     * 广播接收者，用于接收某些广播意图，从而启动主服务
     */
    class ServiceRestartReceiver extends BroadcastReceiver {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches send the same broadcast, addressed by component to WakeUpReceiver;
            // Android 8 and later still deliver explicit broadcasts like this to receivers
            // declared in the manifest.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    | intent.getAction().equals("android.intent.action.TIME_SET")
                    | intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
                Intent intent1 = new Intent("com.miredor.alarmcolck.action.Restart_Service");
                intent1.setComponent(new ComponentName(context, WakeUpReceiver.class));
                context.sendBroadcast(intent1);
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Intent intent1 = new Intent("com.miredor.alarmcolck.action.Restart_Service");
                intent1.setComponent(new ComponentName(context, WakeUpReceiver.class));
                context.sendBroadcast(intent1);
            }
        }
    }
}
