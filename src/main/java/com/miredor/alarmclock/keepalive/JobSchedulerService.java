/*
 * Periodic job callback. It restarts KeepAliveManager.serviceClass once KeepAliveManager.started
 * is set, and reports a stopped job to KeepAliveManager.
 */
package com.miredor.alarmclock.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * 使用JobScheduler 开启 Job
 */

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if(!KeepAliveManager.started) return false;
        KeepAliveManager.startService(this, KeepAliveManager.serviceClass);
        // false tells JobScheduler the job finished synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        KeepAliveManager.handleJobStopped();
        return false;
    }
}
