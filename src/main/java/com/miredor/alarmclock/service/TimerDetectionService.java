/*
 * Runs as a long-lived foreground service that checks the stored alarms once a minute and raises
 * the alarm alert when one is due. A system time tick or the "alarmcolck_alarm_action" broadcast
 * reaches alarmReceiver, which calls checkAlarms at most once per second. checkAlarms matches each
 * enabled alarm against the current minute by exact time, selected weekday, whole days or a custom
 * interval, and hands a match to triggerAlarm or triggerAlarmWithoutReschedule, which launch
 * AlarmAlertActivity. Alarm lists are read from ProviderPrefs first, falling back to
 * SharedPreferences, and are written to both. A per-minute record in "alarm_record", the StartRing
 * flag and a 500 ms gap keep the alert from being launched twice. The service also keeps "remind
 * later" countdown notifications that a Handler refreshes every second, and it starts itself again
 * from onDestroy and onTaskRemoved.
 */
package com.miredor.alarmclock.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.activity.AlarmAlertActivity;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.keepappalive.service.DaemonService;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.StatusBarUtils;

import util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.NotificationHolder;

import app.calendar.LunarCalendarHelper;

import notification.ClockNotification;

public class TimerDetectionService extends Service {

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private StartRingReceiver startRingReceiver;
    /**
     * Last value carried by a "StartRing" broadcast; while true, both trigger methods skip
     * launching the alert. It starts false and stays false until such a broadcast arrives.
     */
    private boolean startRingFlag;
    /**
     * Shared with GrayInnerService, so both foreground notifications go to the same low-importance
     * channel.
     */
    public static String channelId = "TimerDetectionService";
    public static String channelName = "闹钟提醒";
    /**
     * Static counter used as the PendingIntent request code; buildRemindLaterNotification advances
     * it twice per notification so each PendingIntent it creates gets its own code.
     */
    private static int requestCode = 2722;
    /**
     * Puts the service in the foreground first, then registers both receivers, runs one alarm
     * check and makes sure DaemonService is running.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 an empty Notification is passed to startForeground instead of one built
        // with NotificationCompat.
        if (Build.VERSION.SDK_INT >= 18) {
            // On API 26+ a notification can only be posted to a channel that already exists, so
            // the channel is created before the builder uses channelId; creating an existing
            // channel again is allowed.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);//获取一个Notification构造器
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            Notification notification = builder.build(); // 获取构建好的Notification
            // A service started with startForegroundService must call startForeground soon after
            // it starts, so this runs before any other setup.
            startForeground(R.id.service_id, notification);
        }else {
            Notification notification= new Notification();
            startForeground(R.id.service_id, notification);
        }



        // Only the "StartRing" action reaches this receiver, and RECEIVER_NOT_EXPORTED keeps other
        // apps from sending it.
        startRingReceiver = new StartRingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("StartRing");
        registerReceiver(startRingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);



        // Screen and dialog actions only cause a status bar refresh in alarmReceiver; the tick and
        // custom alarm actions run the check, and the two remind-later actions manage countdown
        // notifications.
        IntentFilter closeFilter=new IntentFilter();
        closeFilter.addAction(Intent.ACTION_TIME_TICK);
        closeFilter.addAction(Intent.ACTION_SCREEN_OFF); // 息屏的action
        closeFilter.addAction(Intent.ACTION_SCREEN_ON); // 亮屏的action
        closeFilter.addAction(Intent.ACTION_USER_PRESENT); // 解锁后的action
        closeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeFilter.addAction("RemindMeLater");
        closeFilter.addAction("DOU_DOU_BIRD_STOP_REMIND_LATER");
        closeFilter.addAction("alarmcolck_alarm_action");
        // alarmReceiver is set by a field initializer when the service object is built, so it is
        // already non-null here.
        registerReceiver(alarmReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED);

        // Broadcasts sent to these receivers are handled on the main thread after onCreate
        // returns, so this field is set before any onReceive uses it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs one check at once so an alarm due in the current minute does not wait for the next
        // TIME_TICK.
        checkAlarms(this);
        //开启守护
        if (!StatusBarUtils.isServiceRunning(TimerDetectionService.this, DaemonService.class.getName())) {//服务是否启动
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimerDetectionService.this, DaemonService.class);
                    if (Build.VERSION.SDK_INT >= 26) {
                        TimerDetectionService.this.startForegroundService(intent);
                    }else {
                        TimerDetectionService.this.startService(intent);
                    }
                }
            }).start();
        }

        // The status bar helper gets the application context, so it does not hold on to this
        // service's context.
        StatusBarUtils.init(getApplicationContext());
        StatusBarUtils.refresh();
    }

    /**
     * A helper service that enters the foreground with the same notification and 100 ms later
     * leaves the foreground, cancels that notification id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);//获取一个Notification构造器
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            Notification notification = builder.build(); // 获取构建好的Notification
            startForeground(R.id.service_id, notification);

            //休眠100毫秒后将当前service关闭
            Handler handler = new Handler();
            // After 100 ms the notification with R.id.service_id is removed and the helper stops;
            // the main service is not stopped by this.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(R.id.service_id);
                    stopSelf();
                }
            }, 100);
        }
        /**
         * Binding is not supported; returning null refuses all bind requests.
         */
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


    /**
     * Set in onCreate and used for the remind-later notifications posted, refreshed and cancelled
     * by alarmReceiver and handler.
     */
    private NotificationManager notificationManager;
    class StartRingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, the flag goes back to false, which lets alerts be launched
            // again.
            startRingFlag=intent.getBooleanExtra("startRingFlag",false);
        }
    }


    /**
     * Scans the regular alarm list and then the delayed list. An alarm fires only when the current
     * minute matches its rule exactly, so this has to run every minute.
     */
    private void checkAlarms(Context context) {//检查所有闹钟
        // This file is read only when ProviderPrefs holds no "clock_alarms" value.
        SharedPreferences sp_alarm = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);

        //之前设置闹钟
        ProviderPrefs.init(this);
        // ProviderPrefs wins when it holds a non-empty list; the SharedPreferences copy is only a
        // fallback.
        String alarmListStr = ProviderPrefs.getString("clock_alarms",null);
        if (StringUtils.isEmpty(alarmListStr)) {
            alarmListStr = sp_alarm.getString("dou_dou_alarm", null);
        }


        if (!StringUtils.isEmpty(alarmListStr)) {
            try {
                // One JSONException, such as an alarm without a required key, stops the scan of
                // every later alarm in this list; the delayed list below is still checked.
                JSONArray alarmArray = new JSONArray(alarmListStr);
                for (int i = 0; i < alarmArray.length(); i++) {
                    JSONObject alarm = alarmArray.getJSONObject(i);
                    // getBoolean throws if "open" is missing, which ends this list's scan through
                    // the catch below.
                    boolean isOpen = alarm.getBoolean("open");
                    if (isOpen) {//这个闹钟开启了
                        String repetition = alarm.optString("repetition");//重复类型
                        Calendar calcal = Calendar.getInstance();//保存的时间

                        // An alarm with no repetition uses its stored startTime in milliseconds; a
                        // startTime of 0 means the year, month, day, hour and minute fields are
                        // used instead.
                        if (StringUtils.isEmpty(repetition)) {//通过毫秒值判断

                            long msVal = alarm.getLong("startTime");
                            if (alarm.getLong("startTime") != 0) {
                                calcal.setTimeInMillis(msVal);
                            } else {
                                // Stored months run from 1 to 12 and Calendar months from 0, so 1
                                // is subtracted.
                                calcal.set(alarm.getInt("year"), alarm.getInt("month") - 1, alarm.getInt("day"),
                                        alarm.getInt("hour"),
                                        alarm.getInt("minute"),
                                        0);
                            }
                        } else {//通过Y M D h： m判断
                            calcal.set(alarm.getInt("year"), alarm.getInt("month") - 1, alarm.getInt("day"),
                                    alarm.getInt("hour"),
                                    alarm.getInt("minute"),
                                    0);
                        }
                        // Both calendars are cut down to the minute, so distanceMillis is always a
                        // whole number of minutes and exact equality or modulo tests work.
                        calcal.set(Calendar.MILLISECOND, 0);
                        calcal.set(Calendar.SECOND, 0);

                        Calendar currentcal = Calendar.getInstance();//今天的时间
                        currentcal.set(Calendar.MILLISECOND, 0);
                        currentcal.set(Calendar.SECOND, 0);

                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; this maps it to the stored
                        // codes Monday=0 to Sunday=6, for example Sunday 1 gives 6 and Wednesday 4
                        // gives 2.
                        int i1 = currentcal.get(Calendar.DAY_OF_WEEK);//今天是星期几
                        if (i1 == 1) {//星期天
                            i1 = 6;
                        } else {
                            i1 = i1 - 2;
                            //0=星期一，1=星期二，2=星期三，3=星期四，4=星期五，5=星期六，6=星期日
                        }








                        // Example: alarm at 07:30 and now 07:30 gives 0; now 08:00 gives
                        // 1,800,000.
                        long distanceMillis = currentcal.getTimeInMillis() - calcal.getTimeInMillis();//两个时间差
                        if (distanceMillis >= 0) {//当前时间不早于闹钟设置时间


                            // Repetition types 7, 8 and 9 fire whenever the elapsed time is a
                            // whole multiple of futureTimeInterval, and they use the trigger that
                            // does not reschedule.
                            if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {
                                //间隔取整到秒
                                long temptimeInterval = (long) ((long) alarm.getLong("futureTimeInterval") / 1000);
                                temptimeInterval = temptimeInterval * 1000;

                                if (temptimeInterval != 0) {
                                    // Example: interval 3,600,000 and alarm set three hours ago
                                    // gives 10,800,000 % 3,600,000 = 0, so it fires; at the start
                                    // minute the distance is 0 and it fires too.
                                    if (distanceMillis % temptimeInterval == 0) {//

                                        triggerAlarmWithoutReschedule(context, alarm);
                                    }
                                }
                            } else {
                                // Handles the alarm's own minute when today's code is in the
                                // repetition list or the alarm does not repeat; contains() does a
                                // substring test on the comma list, for example "0,2,4".
                                if (distanceMillis == 0 && (repetition.contains(String.valueOf(i1)) || repetition.equals(""))) {

                                    //判断工作日
                                    if (alarm.has("workClock")) {
                                        // A workClock value that cannot be read counts as false,
                                        // so the alarm rings normally.
                                        boolean workClock=false;
                                        try {
                                            workClock = alarm.getBoolean("workClock");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (workClock){//打开工作日
                                            // getDayType values as handled here: 1 skips the alarm
                                            // for today, 2 lets it ring, and any other value falls
                                            // back to the weekday check below.
                                            int allday = new LunarCalendarHelper().getDayType(currentcal);
                                            if (allday==1){//休息日
                                                continue;
                                            }else if (allday==2){//工作日
                                            }else {
                                                // With the fallback, only an alarm set for all seven
                                                // days skips weekends; alarms with other day lists
                                                // ring.
                                                String repetitionTrue="6,5,4,3,2,1,0";//周一到周日
                                                if (repetitionTrue.equals(repetition)){//都选中
                                                    // DAY_OF_WEEK minus 1 gives Sunday 0 and Saturday 6,
                                                    // the two days skipped.
                                                    int value = currentcal.get(Calendar.DAY_OF_WEEK)-1;
                                                    if (value==6||value==0){
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    triggerAlarm(context, alarm);
                                } else  if(!StringUtils.isEmpty(repetition) && !"6,5,4,3,2,1,0".equals(repetition)){




                                    //判断工作日
                                    if (alarm.has("workClock")) {
                                        // This branch handles weekly alarms with some days
                                        // selected, when the current minute is not the alarm's own
                                        // minute; here the holiday calendar only skips rest days,
                                        // with no weekend fallback.
                                        boolean workClock=false;
                                        try {
                                            workClock = alarm.getBoolean("workClock");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (workClock){//打开工作日
                                            int allday = new LunarCalendarHelper().getDayType(currentcal);
                                            if (allday==1){//休息日
                                                continue;
                                            }
                                        }
                                    }



                                    // Both weekdays are converted to Monday=1 to Sunday=7, the
                                    // scale getDayDistance uses; stored code k matches number k+1.
                                    int tempday = calcal.get(Calendar.DAY_OF_WEEK);
                                    int tempicurrentDays = currentcal.get(Calendar.DAY_OF_WEEK);

                                    if (tempday == 1) {//星期天
                                        tempday = 7;
                                    } else {
                                        tempday = tempday - 1;
                                    }
                                    if (tempicurrentDays == 1) {//星期天
                                        tempicurrentDays = 7;
                                    } else {
                                        tempicurrentDays = tempicurrentDays - 1;
                                    }

                                    // Codes other than "0" to "6" match no case and are ignored.
                                    String[] repetitionArray = repetition.split(",");
                                    boolean changeState=false;
                                    for (String tempday2 : repetitionArray) {//选择的哪几天

                                        switch (tempday2) {
                                            case "0"://周一
                                                // getDayDistance returns 0 only when today is this
                                                // weekday and the elapsed time lands on a whole-week
                                                // step from the alarm's base weekday.
                                                long newWeek = getDayDistance(tempicurrentDays, tempday,1,distanceMillis);
                                                if (newWeek == 0) {
                                                    changeState=true;
                                                }
                                                break;
                                            case "1"://周二
                                                long newWeek0 = getDayDistance(tempicurrentDays, tempday,2,distanceMillis);
                                                if (newWeek0 == 0) {
                                                    changeState=true;
                                                }
                                                break;
                                            case "2"://周三
                                                long newWeek1 = getDayDistance(tempicurrentDays, tempday,3,distanceMillis);
                                                if (newWeek1 == 0) {
                                                    changeState=true;
                                                }

                                                break;
                                            case "3"://周四
                                                long newWeek2 = getDayDistance(tempicurrentDays, tempday,4,distanceMillis);
                                                if (newWeek2 == 0) {
                                                    changeState=true;
                                                }

                                                break;
                                            case "4"://周五
                                                long newWeek3 = getDayDistance(tempicurrentDays, tempday,5,distanceMillis);
                                                if (newWeek3 == 0) {
                                                    changeState=true;
                                                }

                                                break;
                                            case "5"://周六
                                                long newWeek4 = getDayDistance(tempicurrentDays, tempday,6,distanceMillis);
                                                if (newWeek4 == 0) {
                                                    changeState=true;
                                                }

                                                break;
                                            case "6"://周日
                                                long newWeek5 = getDayDistance(tempicurrentDays, tempday,7,distanceMillis);
                                                if (newWeek5 == 0) {
                                                    changeState=true;
                                                }

                                                break;
                                        }
                                        // The loop stops at the first matching day, so an alarm
                                        // fires at most once per check even if several codes
                                        // match.
                                        if (changeState){
                                            triggerAlarm(context, alarm);
                                            break;
                                        }
                                    }



                                }else if (!StringUtils.isEmpty(repetition) && "6,5,4,3,2,1,0".equals(repetition)){//全选
                                    // Handles an alarm set for all seven days: the holiday
                                    // calendar can skip rest days, and an unknown day type skips
                                    // Saturday and Sunday.
                                    if (alarm.has("workClock")) {
                                        boolean workClock=false;
                                        try {
                                            workClock = alarm.getBoolean("workClock");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (workClock){//打开工作日

                                            int allday = new LunarCalendarHelper().getDayType(currentcal);
                                            if (allday==1){//休息日
                                                continue;
                                            }else if (allday==2){//工作日
                                            }else {
                                                int value = currentcal.get(Calendar.DAY_OF_WEEK)-1;
                                                if (value==6||value==0){
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                    //每天同一时刻提醒
                                    if (distanceMillis % (24 * 60 * 60 * 1000) == 0) {
                                        // Example: an alarm first set three days ago at 07:30
                                        // gives 259,200,000 % 86,400,000 = 0 at 07:30 today, so it
                                        // fires every day at the same minute.
                                        triggerAlarm(context, alarm);
                                    }

                                }

                            }
                        }


                    }
                }
            } catch (JSONException e) {
                // Alarms already triggered before the exception keep their effects; later entries
                // are not checked.
                e.printStackTrace();
            }
        }

        //下面开始延时提醒闹钟提醒

        SharedPreferences sp_alarm_delay = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
        // The delayed list uses the same lookup order: ProviderPrefs "delay_alarms" first, then
        // the SharedPreferences copy.
        ProviderPrefs.init(this);
        String alarmListStr_delay = ProviderPrefs.getString("delay_alarms",null);
        if (StringUtils.isEmpty(alarmListStr_delay)) {
            alarmListStr_delay = sp_alarm_delay.getString("delay_alarm", null);
        }
        if (!StringUtils.isEmpty(alarmListStr_delay)) {
            try {
                // Built up during the scan and then replaces the stored list, so only entries that
                // are kept survive.
                JSONArray delayAlarmArray = new JSONArray();
                JSONArray delayAlarmArray_True = new JSONArray(alarmListStr_delay);
                for (int i = 0; i < delayAlarmArray_True.length(); i++) {
                    JSONObject alarm = delayAlarmArray_True.getJSONObject(i);
                    // Entries without "open", or with open false, are not copied, so the rewrite
                    // removes them.
                    if (alarm.has("open")) {
                        //是否开启
                        boolean isrepetition = alarm.getBoolean("open");
                        if (isrepetition) {//这个闹钟开启 处理一下，不处理的默认就是闹钟关闭了
                            Calendar alarmCal = Calendar.getInstance();
                            String repetition = alarm.optString("repetition");//重复类型
                            // Time is resolved as for the regular list: startTime when repetition
                            // is empty and startTime is not 0, otherwise the stored date fields.
                            if (StringUtils.isEmpty(repetition)) {//通过毫秒值判断
                                long msVal = alarm.getLong("startTime");
                                if (alarm.getLong("startTime") != 0) {
                                    alarmCal.setTimeInMillis(msVal);
                                } else {
                                    alarmCal.set(alarm.getInt("year"), alarm.getInt("month") - 1, alarm.getInt("day"),
                                            alarm.getInt("hour"),
                                            alarm.getInt("minute"),
                                            0);
                                }
                            } else {//通过Y M D h： m判断
                                alarmCal.set(alarm.getInt("year"), alarm.getInt("month") - 1, alarm.getInt("day"),
                                        alarm.getInt("hour"),
                                        alarm.getInt("minute"),
                                        0);
                            }
                            alarmCal.set(Calendar.MILLISECOND, 0);
                            alarmCal.set(Calendar.SECOND, 0);

                            Calendar currentCal = Calendar.getInstance();
                            currentCal.set(Calendar.MILLISECOND, 0);
                            currentCal.set(Calendar.SECOND, 0);
                            long distanceMillis = currentCal.getTimeInMillis() - alarmCal.getTimeInMillis();//两个时间差
                            // Future entries are kept; an entry due this minute is triggered and
                            // dropped; an entry already past is dropped without firing.
                            if (distanceMillis < 0) {
                                //说明闹钟还没到执行时间
                                //不做处理
                                delayAlarmArray.put(alarm);
                            } else if (distanceMillis == 0) {
                                //到达闹钟执行时间了
                                triggerAlarm(context, alarm);
                            }
                        }
                    }
                }


                //还没到执行时间的闹钟保存到新的延时列表
                ProviderPrefs.putString("delay_alarms",delayAlarmArray.toString());
                // The new list is written only if the whole list parsed without error; after an
                // exception both stored copies stay unchanged.
                SharedPreferences.Editor editor = sp_alarm_delay.edit();
                editor.putString("delay_alarm", delayAlarmArray.toString());
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns 0 when a weekly alarm should fire on weekday number (1 to 7), and a non-zero value
     * otherwise; distanceMillis is the elapsed time since the alarm's base minute.
     */
    private long getDayDistance(int tempicurrentDays,int tempday,int number,long distanceMillis) {
        // 1 is a non-zero default that means "not today" when today is not the weekday being
        // tested.
        long value=1;
        if (tempicurrentDays == number) {
            if (number == tempday){//到了指定的闹钟星期
                // Same weekday as the base: fires when a whole number of weeks has passed, for
                // example 14 days gives 0.
                value = (distanceMillis % (24 * 60 * 60 * 1000 * 7));
            } else if (number > tempday){
                // Base Monday (1), today Wednesday (3): after 9 days, 9 days mod 7 leaves 2 days,
                // and 2 days mod 2 days gives 0, so it fires. All these int products stay below
                // the int limit; the largest is 604,800,000.
                value = ((distanceMillis % (24 * 60 * 60 * 1000 * 7))) % ((number - tempday) * (24 * 60 * 60 * 1000));
            } else {
                // The selected day falls after a week wrap, for example base Friday (5) and today
                // Tuesday (2): the gap is 2 - 5 + 7 = 4 days, and 4 days elapsed gives 0.
                value = ((distanceMillis % (24 * 60 * 60 * 1000 * 7))) % ((number - tempday + 7) * (24 * 60 * 60 * 1000));
            }
        }
        return value;
    }
    /**
     * Returns true when an alert was already recorded for the current minute; otherwise it records
     * this minute and returns false, so calling it has a side effect.
     */
    private boolean isAlreadyTriggered(Context context) {
        Calendar calcal = Calendar.getInstance();
        calcal.set(calcal.get(Calendar.YEAR), calcal.get(Calendar.MONTH), calcal.get(Calendar.DAY_OF_MONTH),
                calcal.get(Calendar.HOUR_OF_DAY),
                calcal.get(Calendar.MINUTE),
                0);
        calcal.set(Calendar.MILLISECOND, 0);
        calcal.set(Calendar.SECOND, 0);
        long currentTime = calcal.getTimeInMillis();

        SharedPreferences sp_alarm = context.getSharedPreferences("alarm_record", Context.MODE_PRIVATE);
        long recordTime = sp_alarm.getLong("alarm_time", 0);
        // One record is shared by all alarms, so at most one alert is launched per minute even
        // when several alarms are due in the same minute.
        if (recordTime == currentTime) {
            return true;
        } else {
            SharedPreferences.Editor editor = sp_alarm.edit();
            editor.putLong("alarm_time", currentTime);
            editor.apply();
            return false;
        }
    }
    /**
     * Overwritten by each parseAlarm call in the trigger and reschedule methods; the launch intent
     * uses the value set by the current trigger.
     */
    AlarmMessage alarmMessage;
    /**
     * Handles all actions registered in onCreate and refreshes the status bar helper after each
     * one.
     */
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RemindMeLater".equals(action)) {
                //============稍后提醒通知========
                long startTimeL = intent.getLongExtra("alarmTime", 0);
                // A missing id gives 0, which maps to notification id 153.
                long id1 = intent.getLongExtra("id", 0);


                // The notification id uses the digits after the first ten of the alarm id, for
                // example 1234567890042 gives "042", then 42, then notification id 195; ids of ten
                // digits or fewer are used whole.
                int id=0;
                String idStr = String.valueOf(id1);
                if (!StringUtils.isEmpty(idStr)) {
                    if (idStr.length()>10){
                        id=Integer.valueOf(idStr.substring(10));
                    }else {
                        id=Integer.valueOf(idStr);
                    }
                }

                // Reminders are keyed by the full id, so a repeated RemindMeLater for the same id
                // does not post a second notification.
                NotificationHolder notificationHolder = reminders.get(String.valueOf(id1));
                if (notificationHolder==null) {


                    NotificationHolder reminder = new NotificationHolder();
                    reminder.timestamp = startTimeL;
                    long now = System.currentTimeMillis();
                    String remaining = formatRemaining(now, startTimeL);
                    // buildRemindLaterNotification sets the remoteViews field, so it must run
                    // before the field is copied into the holder on the next line; the handler
                    // later updates that same view.
                    Notification notification = buildRemindLaterNotification(context, id1, remaining);
                    reminder.remoteViews = remoteViews;
                    reminder.notification = notification;
                    notificationManager.notify(notificationIdBase + id, notification);
                    reminders.put(String.valueOf(id1), reminder);
                }

                // Only one refresh loop is started; the flag stays true because handleMessage
                // schedules itself again.
                if (!handlerScheduled) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
                    handlerScheduled = true;
                }

            }else if ("DOU_DOU_BIRD_STOP_REMIND_LATER".equals(action)) {
                //=========关闭稍后提醒通知=====

                try {
                    long id1=0;
                    // The lock keeps the removal and cancel from running during the handler's pass
                    // over the reminders.
                    synchronized (reminderLock){
                        id1 = intent.getLongExtra("id", 0);

                        reminders.remove(String.valueOf(id1));
                        int id=0;
                        String idStr = String.valueOf(id1);
                        if (!StringUtils.isEmpty(idStr)) {
                            if (idStr.length()>10){
                                id=Integer.valueOf(idStr.substring(10));
                            }else {
                                id=Integer.valueOf(idStr);
                            }
                        }
                        // The notification id is worked out from the id in the same way as when
                        // the reminder was posted, so the same notification is cancelled.
                        notificationManager.cancel(notificationIdBase + id);
                    }

                    // 从延时列表中删除
                    SharedPreferences sp_alarm = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
                    // Also removes the entry with the same id from the stored delayed list, so
                    // checkAlarms will not fire it later.
                    ProviderPrefs.init(TimerDetectionService.this);
                    String delListDele = ProviderPrefs.getString("delay_alarms",null);
                    if (StringUtils.isEmpty(delListDele)) {
                        delListDele = sp_alarm.getString("delay_alarm", null);
                    }


                    if (!StringUtils.isEmpty(delListDele)) {
                        try {
                            JSONArray alarmArray = new JSONArray();
                            JSONArray delAlarmArray = new JSONArray(delListDele);
                            for (int i = 0; i < delAlarmArray.length(); i++) {

                                JSONObject alarm = delAlarmArray.getJSONObject(i);
                                // getLong throws if an entry has no "id"; the catch below then
                                // leaves both stored copies unchanged.
                                if (alarm.getLong("id") != id1) {
                                    alarmArray.put(alarm);
                                }
                            }

                            ProviderPrefs.putString("delay_alarms",alarmArray.toString());
                            SharedPreferences.Editor editor = sp_alarm.edit();
                            editor.putString("delay_alarm", alarmArray.toString());
                            editor.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!Intent.ACTION_SCREEN_ON.equals(action) && !action.equals(Intent.ACTION_USER_PRESENT) && !Intent.ACTION_SCREEN_OFF.equals(action) && !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && (action.equals("alarmcolck_alarm_action") || action.equals(Intent.ACTION_TIME_TICK))) {
                // Runs only for TIME_TICK or "alarmcolck_alarm_action", with checks at least one
                // second apart, so both actions arriving in the same second cause a single check.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTickTime > 1000) {
                    checkAlarms(context);
                    lastTickTime = currentTime;
                }
            }

            // Runs for every action, including screen on, screen off and dialog close.
            StatusBarUtils.init(getApplicationContext());
            StatusBarUtils.refresh();
        }
    };
    /**
     * Used as the content intent of every remind-later notification; a tap has no effect while it
     * is null.
     */
    PendingIntent contentIntent;
    /**
     * Holds the most recently built remind-later view; each holder keeps its own reference, so
     * later builds do not change earlier reminders.
     */
    private RemoteViews remoteViews;
    /**
     * Time of the last check, in milliseconds, used by alarmReceiver to space checks at least one
     * second apart.
     */
    long lastTickTime = 0;

    /**
     * Unregisters both receivers and stops the refresh loop, then asks for this service to be
     * started again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (startRingReceiver != null) {
            unregisterReceiver(startRingReceiver);
        }

        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }

        // Clearing the flag lets a later RemindMeLater start a new loop.
        handler.removeMessages(MSG_UPDATE);
        handlerScheduled = false;


        // On API 26+ the restart uses startForegroundService, which onCreate satisfies by calling
        // startForeground.
        Intent serviceIntent = new Intent(this, TimerDetectionService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            //8.0启动方式
            startForegroundService(serviceIntent);
        }else {
            //8.0以下启动方式
            startService(serviceIntent);
        }
    }

    /**
     * Starts the service again when the app's task is removed from recents.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent localIntent = new Intent(getApplicationContext(), TimerDetectionService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            //8.0启动方式
            startForegroundService(localIntent);
        }else {
            //8.0以下启动方式
            startService(localIntent);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Time of the last trigger attempt by triggerAlarm, used to ignore a second call within 500
     * ms.
     */
    private long lastTriggerTime = 0;
    private void disableKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("");
    }


    /**
     * Moves a type 7, 8 or 9 alarm to its next time when its stored time has passed, saves it to
     * both stores and announces the new time with a "BroadcastAction" broadcast.
     */
    private void rescheduleRepeating(JSONObject alarm) {
        try {// 在 JSONObject alarm 中更新时间字段
            alarmMessage = parseAlarm(alarm);
            Calendar calcal = Calendar.getInstance();
            calcal.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                    alarmMessage.hour,
                    alarmMessage.minute,
                    0);

            calcal.set(Calendar.MILLISECOND, 0);
            calcal.set(Calendar.SECOND, 0);

            // Compared with the full current time in milliseconds, not with a value cut to the
            // minute.
            long delMillis=System.currentTimeMillis();

            // If the stored time is still ahead, the date is saved and broadcast unchanged.
            if (delMillis > calcal.getTimeInMillis()) {
                //=====处理新的闹钟提醒时间=========
                if (!StringUtils.isEmpty(alarmMessage.repetition) && alarmMessage.repetition.equals("9")) {
                    // Type 9 moves by whole months: the interval is divided by 30 days, for
                    // example 7,776,000,000 ms (90 days) gives 3 months.
                    int num = (int) ((long) alarmMessage.futureTimeInterval / (30L * 24 * 60 * 60 * 1000));//判断几个月
                    // Adds the month step until the time is in the future, at most 12 times; a
                    // step of 0 leaves the time unchanged.
                    for (int i = 0; i < 12; i++) {
                        if (calcal.getTimeInMillis() > delMillis) {
                            break;
                        }
                        calcal.add(Calendar.MONTH, num);
                    }
                } else {
                    // Other types add the interval exactly once.
                    long newtime = calcal.getTimeInMillis() + alarmMessage.futureTimeInterval;
                    calcal.setTimeInMillis(newtime);
                }
            }

            // The list is loaded again here, so the write below is based on the latest stored
            // copy.
            SharedPreferences sp_alarm = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
            //之前设置闹钟
            ProviderPrefs.init(this);
            String alarmListStr = ProviderPrefs.getString("clock_alarms",null);
            if (StringUtils.isEmpty(alarmListStr)) {
                alarmListStr = sp_alarm.getString("dou_dou_alarm", null);
            }
            JSONArray alarmArray;
            if (!StringUtils.isEmpty(alarmListStr)) {
                alarmArray = new JSONArray(alarmListStr);
            } else {
                alarmArray = new JSONArray();
            }

            for (int i = 0; i < alarmArray.length(); i++) {
                JSONObject tempAlarm = alarmArray.getJSONObject(i);
                // The passed alarm object replaces the stored entry with the same id, so any other
                // changes already made to that object are saved too.
                if (tempAlarm.getLong("id") == alarmMessage.id) {
                    //==========添加字段到数据库===========
                    alarm.put("year", calcal.get(Calendar.YEAR));
                    alarm.put("month", calcal.get(Calendar.MONTH) + 1);
                    alarm.put("day", calcal.get(Calendar.DAY_OF_MONTH));
                    alarm.put("hour", calcal.get(Calendar.HOUR_OF_DAY));
                    alarm.put("minute", calcal.get(Calendar.MINUTE));
                    alarm.put("second", calcal.get(Calendar.SECOND));

                    alarmArray.put(i, alarm);
                }
            }

            // Sent even if no stored entry matched the id; seconds are always 0 because they were
            // cleared above.
            Intent i2 = new Intent("BroadcastAction");
            i2.putExtra("id", alarmMessage.id);
            i2.putExtra("year", calcal.get(Calendar.YEAR));
            i2.putExtra("month", calcal.get(Calendar.MONTH) + 1);
            i2.putExtra("day", calcal.get(Calendar.DAY_OF_MONTH));
            i2.putExtra("hour", calcal.get(Calendar.HOUR_OF_DAY));
            i2.putExtra("minute", calcal.get(Calendar.MINUTE));
            i2.putExtra("second", calcal.get(Calendar.SECOND));
            i2.putExtra("repetition", alarmMessage.repetition);
            //发送广播
            sendBroadcast(i2);

            //保存到数据库
            ProviderPrefs.putString("clock_alarms",alarmArray.toString());
            // Written to both stores, the same ones the lookups at the top of checkAlarms read.
            SharedPreferences.Editor editor = sp_alarm.edit();
            editor.putString("dou_dou_alarm", alarmArray.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the alarm JSON into an AlarmMessage. The getters for required keys throw on a missing
     * key, and the catch returns the message with all fields from that point on left at their
     * defaults.
     */
    private AlarmMessage parseAlarm(JSONObject object) {
        AlarmMessage message = new AlarmMessage();
        try {
            message.id = object.getLong("id");
            message.year = object.getInt("year");
            message.month = object.getInt("month");
            message.day = object.getInt("day");
            message.hour = object.getInt("hour");
            message.minute = object.getInt("minute");
            message.second = object.getInt("second");
            // optString gives an empty string for a missing label or repetition, never null.
            message.label = object.optString("label");
            message.repetition = object.optString("repetition");
            message.bellPath = object.getString("bellPath");
            message.shake = object.getBoolean("shake");
            message.remind = object.getInt("remind");
            message.open = object.getBoolean("open");
            message.alarmBell = object.optString("alarmBell");
            message.position = object.getInt("position");
            message.notRingFlag = object.getBoolean("notRingFlag");
            message.futureTimeInterval = object.getLong("futureTimeInterval");
            // Optional keys are read only when present, so their absence never stops parsing.
            if (object.has("uuid")){
                message.uuid = object.getString("uuid");
            }
            if (object.has("devID")){
                message.devID = object.getLong("devID");
            }
            if (object.has("creatTime")){
                message.creatTime = object.getLong("creatTime");
            }
            if (object.has("syncState")){
                message.syncState = object.getString("syncState");
            }
            if (object.has("updateSkipTime")){
                message.updateSkipTime = object.getLong("updateSkipTime");
            }
            if (object.has("remindLaterNum")){
                message.remindLaterNum = object.getInt("remindLaterNum");
            }
            if (object.has("ringsNum")){
                message.ringsNum = object.getInt("ringsNum");
            }
            if (object.has("isDelClock")){
                message.isDelClock = object.getBoolean("isDelClock");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
    //================以下是延迟提醒的方法============================
    private Map<String, NotificationHolder> reminders = new HashMap<>();
    /**
     * Offset added to the id derived from the alarm id to get the notification id of a
     * remind-later notification.
     */
    private int notificationIdBase = 153;
    /**
     * True while the once-a-second refresh loop is scheduled; prevents starting a second loop.
     */
    private boolean handlerScheduled = false;
    /**
     * The only message code handleMessage acts on; any other code is consumed and ignored.
     */
    private static final int MSG_UPDATE = 70;
    /**
     * Guards reminders during the refresh pass and the cancel path.
     */
    private final Object reminderLock = new Object();
    /**
     * Runs on the thread that created the service, once a second: it refreshes each countdown,
     * removes reminders that have expired, and then schedules itself again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_UPDATE) return true;

            synchronized (reminderLock) {
                Map<String, NotificationHolder> activeReminders = reminders;
                // If the map is null, the loop stops and clears the flag so it can be started
                // again later.
                if (activeReminders == null) {
                    handler.removeMessages(MSG_UPDATE);
                    handlerScheduled = false;
                    return true;
                }

                long now = System.currentTimeMillis();

                Iterator<Map.Entry<String, NotificationHolder>> iterator = activeReminders.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, NotificationHolder> entry = iterator.next();
                    String key = entry.getKey();
                    int id = 0;
                    // Derives the notification id from the key with the same rule as the
                    // RemindMeLater branch, so refresh and cancel use the same id.
                    if (!StringUtils.isEmpty(key)) {
                        if (key.length()>10){
                            id=Integer.valueOf(key.substring(10));
                        }else {
                            id=Integer.valueOf(key);
                        }
                    }
                    NotificationHolder holder = entry.getValue();
                    if (holder == null) continue;

                    String remaining = formatRemaining(now, holder.timestamp);
                    // "unknown" means the reminder time has passed or is more than an hour away;
                    // the notification is cancelled and the entry removed through the iterator,
                    // which is allowed while iterating.
                    if ("unknown".equals(remaining)) {
                        notificationManager.cancel(notificationIdBase + id);
                        iterator.remove();
                        continue;
                    }
                    holder.remoteViews.setTextViewText(R.id.time, remaining);
                    // The notification is posted again with the same id so the updated RemoteViews
                    // text is shown.
                    notificationManager.notify(notificationIdBase + id, holder.notification);
                }
            }

            // Scheduled again even when the map is empty, so the loop keeps running until
            // onDestroy.
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);

            return true;
        }
    });
    /**
     * Formats the time left until timestamp. Examples: 125 s gives "3分钟" (whole minutes plus one),
     * 45 s gives "00:45", 7 s gives "00:07"; a negative value or one over 3,600,000 ms gives
     * "unknown".
     */
    private String formatRemaining(long now, long timestamp) {
        long difference = timestamp - now;
        if (difference >= 0 && difference <= 60 * 60 * 1000) { // Within 1 hour
            long diff = difference / 1000;
            if (diff >= 60) {
                return (diff / 60) + 1 + "分钟";
            } else if(diff>9){
                return "00:" + (diff);
            }else {
                return "00" + ":0" + (diff);
            }
        }
        return "unknown";
    }

    /**
     * Builds an ongoing countdown notification whose close button and swipe-dismiss both send
     * DOU_DOU_BIRD_STOP_REMIND_LATER with this id.
     */
    private Notification buildRemindLaterNotification(Context context, long id, String remaining) {

        // Replaces the shared field; the caller copies it into the new reminder's holder.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.remind_later_layout);
        remoteViews.setTextViewText(R.id.time, remaining);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Created on each call; creating an existing channel again is allowed.
            notificationManager.createNotificationChannel(new NotificationChannel("clock_id_1","闹钟_闹钟通知栏",NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"clock_id_1");

        builder.setContentIntent(contentIntent)
                .setTicker("稍后提醒").setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.logo);
        // Each PendingIntent gets its own request code. With the same action and code,
        // FLAG_UPDATE_CURRENT would reuse the earlier PendingIntent and overwrite its id extra, so
        // one reminder's button would close another's.
        requestCode++;
        Intent closeIntent = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
        closeIntent.putExtra("id", id);

        remoteViews.setOnClickPendingIntent(R.id.btn_close, PendingIntent.getBroadcast(context, requestCode,closeIntent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        requestCode++;
        Intent iclose = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
        iclose.putExtra("id", id);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, requestCode, iclose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The delete intent covers removal by any path that triggers it, sending the same stop
        // action as the button.
        builder.setDeleteIntent(cancelIntent);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR together with setOngoing keeps "clear all" from removing the notification;
        // the close button is the usual way to end it.
        notification.flags |= Notification.FLAG_NO_CLEAR; // 设置通知为持久性通知

        return notification;
    }

    /**
     * Rings the alarm unless it is marked to skip once. In that case it clears the mark, saves the
     * skip time and reschedules instead; types 7, 8 and 9 are also rescheduled on the ringing
     * path.
     */
    private void triggerAlarm(Context context, JSONObject alarm) {
        alarmMessage = parseAlarm(alarm);
        boolean notRingFlag= false;
        try {
            // A missing or unreadable flag counts as false, so the alarm rings.
            notRingFlag = alarm.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!notRingFlag) {
            //响铃

            if (alarmMessage.updateSkipTime != 0) {//判断是否修改过跳过时间
                // If the skip time falls in the current minute, the alarm just consumed its skip.
                // Example: a skipped 07:30 alarm followed by a second check at 07:30:20 returns
                // here instead of ringing.
                Calendar calcal = Calendar.getInstance();//保存的时间
                calcal.setTimeInMillis(alarmMessage.updateSkipTime);
                calcal.set(Calendar.MILLISECOND, 0);
                calcal.set(Calendar.SECOND, 0);
                Calendar currentcal = Calendar.getInstance();//今天的时间
                currentcal.set(Calendar.MILLISECOND, 0);
                currentcal.set(Calendar.SECOND, 0);
                long distanceMillis = currentcal.getTimeInMillis() - calcal.getTimeInMillis();//两个时间差

                if (distanceMillis == 0) {
                    return;
                }
            }


            // 如果是重复的闹钟，则重新设置下一个提醒点
            if (alarmMessage.repetition.equals("7") || alarmMessage.repetition.equals("8") || alarmMessage.repetition.equals("9")) {
                //如果是不常用的重复类型处理一下
                rescheduleRepeating(alarm);
            }



            // 获取当前时间的毫秒数
            long currentTimeMillis = new Date(System.currentTimeMillis()).getTime();
            // The checks run in order: within 500 ms of the last attempt, then StartRing active,
            // then already triggered this minute. isAlreadyTriggered records the minute, so it
            // runs only when the first two pass.
            if (currentTimeMillis - lastTriggerTime <= 500) {//小于0.5秒
                //时间差小于0.5秒不处理
            } else if (startRingFlag) {
            }else if (isAlreadyTriggered(context)) {
            } else {
                // On API 26+ a notification from ClockNotification is posted together with the
                // activity launch.
                if (Build.VERSION.SDK_INT >= 26) {
                        ClockNotification clockNotification0 = new ClockNotification(this);
                        clockNotification0.createChannel();
                        clockNotification0.showNotification(this,alarmMessage);
                }

                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context;
                // the message goes inside a Bundle under "alarmMessage".
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, AlarmAlertActivity.class));
                Bundle bundle = new Bundle();
                bundle.putParcelable("alarmMessage", alarmMessage);
                intent.putExtra("alarmMessage", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // On API 29+ the screen is also turned on after the launch.
                if (Build.VERSION.SDK_INT >= 29) {
                    wakeScreen(context);
                }
            }
            // Updated even when the alert was suppressed, so a repeated call keeps pushing the 500
            // ms window forward.
            lastTriggerTime = currentTimeMillis;
        } else {
            // Skip-once path: the alarm does not ring; the mark is cleared and updateSkipTime is
            // set to now, which also stops any other check in this minute from ringing it.
            try {
                // 循环遍历 alarmArray 查找 id 相同的闹钟
                SharedPreferences sp_alarm = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
                ProviderPrefs.init(this);
                String alarmListStr = ProviderPrefs.getString("clock_alarms",null);
                if (StringUtils.isEmpty(alarmListStr)) {
                    alarmListStr = sp_alarm.getString("dou_dou_alarm", null);
                }
                JSONArray alarmArray;
                if (!StringUtils.isEmpty(alarmListStr)) {
                    alarmArray = new JSONArray(alarmListStr);
                } else {
                    alarmArray = new JSONArray();
                }

                for (int i = 0; i < alarmArray.length(); i++) {
                    JSONObject tempAlarm = alarmArray.getJSONObject(i);
                    if (tempAlarm.getLong("id") == alarmMessage.id) {
                        //==========添加字段到数据库===========
                        alarm.put("notRingFlag", false);
                        alarm.put("updateSkipTime",System.currentTimeMillis());
                        // The stored entry is replaced with the passed object, which now has
                        // notRingFlag false and the new skip time.
                        alarmArray.put(i, alarm);
                    }
                }

                //保存到数据库
                ProviderPrefs.putString("clock_alarms",alarmArray.toString());
                // Saved before rescheduling; rescheduleRepeating reloads this list, and since it
                // stores the same alarm object, its write keeps both changes.
                SharedPreferences.Editor editor = sp_alarm.edit();
                editor.putString("dou_dou_alarm", alarmArray.toString());
                editor.apply();

                //重新设置闹钟时间
                if (alarmMessage.repetition.equals("7") || alarmMessage.repetition.equals("8") || alarmMessage.repetition.equals("9")) {
                    //如果是不常用的重复类型处理一下,不常用类型的重复设置闹钟时间
                    rescheduleRepeating(alarm);
                }

                // Only the id is sent, unlike the full date that rescheduleRepeating sends.
                Intent i = new Intent("BroadcastAction");
                i.putExtra("id", alarmMessage.id);
                //发送广播
                sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as triggerAlarm but never reschedules and has no 500 ms check. checkAlarms uses it for
     * interval types 7, 8 and 9, whose firing is based on elapsed time, not on a stored next date.
     */
    private void triggerAlarmWithoutReschedule(Context context, JSONObject alarm) {
        alarmMessage = parseAlarm(alarm);
        boolean notRingFlag= false;
        try {
            notRingFlag = alarm.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!notRingFlag) {
            //响铃

            if (alarmMessage.updateSkipTime != 0) {//判断是否修改过跳过时间
                Calendar calcal = Calendar.getInstance();//保存的时间
                calcal.setTimeInMillis(alarmMessage.updateSkipTime);
                calcal.set(Calendar.MILLISECOND, 0);
                calcal.set(Calendar.SECOND, 0);
                Calendar currentcal = Calendar.getInstance();//今天的时间
                currentcal.set(Calendar.MILLISECOND, 0);
                currentcal.set(Calendar.SECOND, 0);
                long distanceMillis = currentcal.getTimeInMillis() - calcal.getTimeInMillis();//两个时间差

                if (distanceMillis == 0) {
                    return;
                }
            }

            // 不重新设置提醒点，用于中期时间检测
            if (startRingFlag) {
            }else if (isAlreadyTriggered(context)) {

            } else {
                // Suppression here is only the StartRing flag and the per-minute record;
                // lastTriggerTime is neither read nor updated.
                if (Build.VERSION.SDK_INT >= 26) {
                        ClockNotification clockNotification0 = new ClockNotification(this);
                        clockNotification0.createChannel();
                        clockNotification0.showNotification(this,alarmMessage);
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, AlarmAlertActivity.class));
                Bundle bundle = new Bundle();
                bundle.putParcelable("alarmMessage", alarmMessage);
                intent.putExtra("alarmMessage", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                if (Build.VERSION.SDK_INT >= 29) {
                    wakeScreen(context);
                }
            }
        } else {
            // Skip-once handling as in triggerAlarm, without rescheduling, so the stored date
            // stays the base for the interval math.
            try {
                // 循环遍历 alarmArray 查找 id 相同的闹钟
                SharedPreferences sp_alarm = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
                ProviderPrefs.init(this);
                String alarmListStr = ProviderPrefs.getString("clock_alarms",null);
                if (StringUtils.isEmpty(alarmListStr)) {
                    alarmListStr = sp_alarm.getString("dou_dou_alarm", null);
                }
                JSONArray alarmArray;
                if (!StringUtils.isEmpty(alarmListStr)) {
                    alarmArray = new JSONArray(alarmListStr);
                } else {
                    alarmArray = new JSONArray();
                }

                for (int i = 0; i < alarmArray.length(); i++) {
                    JSONObject tempAlarm = alarmArray.getJSONObject(i);
                    if (tempAlarm.getLong("id") == alarmMessage.id) {
                        //==========添加字段到数据库===========
                        alarm.put("notRingFlag", false);
                        alarm.put("updateSkipTime",System.currentTimeMillis());
                        alarmArray.put(i, alarm);
                    }
                }

                //保存到数据库
                ProviderPrefs.putString("clock_alarms",alarmArray.toString());
                SharedPreferences.Editor editor = sp_alarm.edit();
                editor.putString("dou_dou_alarm", alarmArray.toString());
                editor.apply();

                // Tells listeners that the alarm with this id changed.
                Intent i = new Intent("BroadcastAction");
                i.putExtra("id", alarmMessage.id);
                //发送广播
                sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Binding is not supported; any bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //暂不实现与Activity的交互（通过Binder实现）
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and onCreate runs
     * again to re-register the receivers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Does something only when the screen is off; the context parameter is not used, since the
     * service's own PowerManager is taken.
     */
    public void wakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if(!powerManager.isScreenOn()) {
            PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the 10 s
            // timeout would bound the lock, but it is released at once.
            mWakelock.acquire(10000L);
            mWakelock.release();
        }
    }
}
