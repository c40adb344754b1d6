package com.miredor.alarmclock.keepalive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The keep-alive chain's shared state: the context and the work service that the watchdog, the job
 * and the wake-up receivers start again, and how often they do it.
 */
public final class KeepAliveManager {

    /** Default interval of the watchdog's restarts: 6 minutes. */
    static final int DEFAULT_INTERVAL_MILLIS = 6 * 60 * 1000;

    /** Set by AbsWorkService on its first start; the chain does nothing before. */
    public static boolean started;
    public static Context context;
    public static Class<? extends AbsWorkService> serviceClass;
    private static int intervalMillis = DEFAULT_INTERVAL_MILLIS;

    private KeepAliveManager() {
    }

    /** Keeps the chain's state and starts its work service; a null interval keeps the default. */
    public static void launchService(Context app, Class<? extends AbsWorkService> workService, Integer interval) {
        context = app;
        serviceClass = workService;
        if (interval != null) intervalMillis = interval;
        startService(app, workService);
    }

    public static void startService(Context context, Class<? extends Service> service) {
        Intent intent = new Intent(context, service);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getIntervalMillis() {
        return intervalMillis;
    }

    /** A stopped job run starts the work service again. */
    public static void handleJobStopped() {
        if (!started) return;
        startService(context, serviceClass);
    }
}
