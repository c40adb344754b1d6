/*
 * Broadcast receivers that restart KeepAliveManager.serviceClass. WakeUpReceiver first checks a
 * ClickStat first-launch guard and handles the job-cancel action, while WakeUpAutoStartReceiver
 * checks only the started flag.
 */
package com.miredor.alarmclock.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prefs.ClickStat;

/**
 * 收到广播后，拉起服务。
 */

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The guard is created lazily for each receiver instance, using the context of its first
        // broadcast.
        if(guard==null)
        {
            guard=new ClickStat(context);
        }
        // When guard.isFirstLaunch() is true, every broadcast is ignored, including the cancel
        // action.
        if(guard.isFirstLaunch()) return;

        if (intent != null && cancelJobAction.equals(intent.getAction())) {
            WatchDogService.cancelJob();
            return;
        }
        if(!KeepAliveManager.started) return;
        KeepAliveManager.startService(context, KeepAliveManager.serviceClass);
    }


    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!KeepAliveManager.started) return;
            KeepAliveManager.startService(context, KeepAliveManager.serviceClass);
        }
    }

    /**
     * Must match the action that AbsWorkService.sendCancelBroadcast sends.
     */
    static final String cancelJobAction = "CANCEL_JOB_ALARM_SUB";

    ClickStat guard;

}
