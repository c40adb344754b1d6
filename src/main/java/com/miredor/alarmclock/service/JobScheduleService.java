/*
 * Runs as a scheduled job that checks whether TimerDetectionService is running and, when it is
 * not, reads the stored alarm list from preferences and starts that service again. Starting this
 * class as a service makes onStartCommand build and schedule its own persisted periodic job, after
 * which the scheduler calls onStartJob. onStartJob does its work synchronously, apart from the
 * thread that starts the service, and onStopJob never asks for a reschedule.
 */
package com.miredor.alarmclock.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.StatusBarUtils;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：保活机制----JobScheduleService，周期性检查并拉起服务
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobScheduleService extends JobService {

    /**
     * Job id 0; scheduling again with the same id replaces the pending job instead of adding a
     * second one.
     */
    private int jobId = 0;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Both this call and the check below test whether TimerDetectionService is running, so
        // reading the alarms and restarting the service happen together when it is absent.
        if (!isAlarmManagerRunning()) {
            restoreAlarms();
        }

        if (!StatusBarUtils.isServiceRunning(this, TimerDetectionService.class.getName())) {
            // Started from a new thread. On API 26 and later, startForegroundService is required
            // to start a service that may be in the background, and that service must then call
            // startForeground promptly.
            new Thread(() -> {
                Intent intent = new Intent(JobScheduleService.this, TimerDetectionService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }).start();
        }
        // Returning false tells the scheduler the work is finished, so no jobFinished call is
        // owed.
        return false;
    }

    private boolean isAlarmManagerRunning() {
        boolean isRunning = StatusBarUtils.isServiceRunning(this, TimerDetectionService.class.getName());
        return isRunning;
    }

    private void restoreAlarms() {
        SharedPreferences sp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST",
                MODE_PRIVATE);
        ProviderPrefs.init(this);
        // Reads the alarm JSON from ProviderPrefs first and, when that is empty or missing, falls
        // back to the dou_dou_alarm entry of a private preferences file.
        String alarmPref = ProviderPrefs.getString("clock_alarms", null);
        List<AlarmMessage> alarms = new ArrayList<>();
        if (StringUtils.isEmpty(alarmPref)) {
            alarmPref = sp.getString("dou_dou_alarm", null);
        }
        if (!StringUtils.isEmpty(alarmPref)) {
            try {
                // A single JSONException, such as a missing required key like bellPath or
                // position, ends the whole loop because the catch sits outside it, so later
                // entries are skipped.
                JSONArray ay = new JSONArray(alarmPref);
                for (int i = 0; i < ay.length(); i++) {
                    JSONObject jsonObject =
                            ay.getJSONObject(i);
                    AlarmMessage alarmMessage = new AlarmMessage();
                    // Keys read with get methods are required. Keys read with optString (label,
                    // repetition, alarmBell) fall back to an empty string.
                    alarmMessage.id = jsonObject.getLong("id");
                    alarmMessage.year = jsonObject.getInt("year");
                    alarmMessage.month = jsonObject.getInt("month");
                    alarmMessage.day = jsonObject.getInt("day");
                    alarmMessage.hour = jsonObject.getInt("hour");
                    alarmMessage.minute = jsonObject.getInt("minute");
                    alarmMessage.second = jsonObject.getInt("second");

                    alarmMessage.label = jsonObject.optString("label");
                    alarmMessage.repetition = jsonObject.optString("repetition");
                    alarmMessage.bellPath = jsonObject.getString("bellPath");
                    alarmMessage.shake = jsonObject.getBoolean("shake");
                    alarmMessage.remind = jsonObject.getInt("remind");
                    alarmMessage.open = jsonObject.getBoolean("open");
                    alarmMessage.alarmBell = jsonObject.optString("alarmBell");
                    alarmMessage.position = jsonObject.getInt("position");
                    alarmMessage.notRingFlag = jsonObject.getBoolean("notRingFlag");
                    alarmMessage.futureTimeInterval = jsonObject.getLong("futureTimeInterval");
                    if (jsonObject.has("startTime")) {
                        alarmMessage.startTime = jsonObject.getLong("startTime");
                    } else {//处理旧的无startTime的时钟
                        // Entries saved without startTime get one rebuilt from their date fields.
                        // Calendar months count from 0, so a stored month 3 becomes index 2, and
                        // milliseconds are zeroed so the result falls on a whole second.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                                alarmMessage.hour, alarmMessage.minute, alarmMessage.second);
                        calendar.set(Calendar.MILLISECOND, 0);
                        alarmMessage.startTime = calendar.getTimeInMillis();
                    }
                    if (jsonObject.has("workClock")) {//处理旧的无workClock的时钟
                        alarmMessage.workClock = jsonObject.getBoolean("workClock");
                    } else {
                        alarmMessage.workClock = false;
                    }
                    if (jsonObject.has("intervalClock")) {
                        alarmMessage.intervalClock = jsonObject.getBoolean("intervalClock");
                    } else {
                        // Without an intervalClock key, an entry counts as an interval clock
                        // exactly when futureTimeInterval is positive.
                        if (alarmMessage.futureTimeInterval > 0) {
                            alarmMessage.intervalClock = true;
                        } else {
                            alarmMessage.intervalClock = false;
                        }
                    }
                    // titleType is always reset to empty rather than read from the JSON.
                    alarmMessage.titleType = "";
                    // When one of the following optional keys is missing, that AlarmMessage field
                    // keeps its default.
                    if (jsonObject.has("creatTime")) {
                        alarmMessage.creatTime = jsonObject.getLong("creatTime");
                    }
                    if (jsonObject.has("uuid")) {
                        alarmMessage.uuid = jsonObject.getString("uuid");
                    }
                    if (jsonObject.has("syncState")) {
                        alarmMessage.syncState = jsonObject.getString("syncState");
                    }
                    if (jsonObject.has("devID")) {
                        alarmMessage.devID = jsonObject.getLong("devID");
                    }
                    if (jsonObject.has("updateSkipTime")) {
                        alarmMessage.updateSkipTime = jsonObject.getLong("updateSkipTime");
                    }
                    alarms.add(alarmMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(this, JobScheduleService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        // A persisted job survives a reboot, which requires the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        // Ten seconds is below the platform minimum period, which is 15 minutes from API 24 on, so
        // the scheduler uses that minimum instead.
        builder.setPeriodic(10 * 1000);
        return builder.build();
    }

    public void scheduleJob(JobInfo t) {
        JobScheduler js = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.schedule(t);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start through startService schedules the job again, replacing the previous job with
        // the same id.
        scheduleJob(buildJobInfo());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means an interrupted run is not retried, but the periodic schedule still
        // runs the job at its next period.
        return false;
    }
}
