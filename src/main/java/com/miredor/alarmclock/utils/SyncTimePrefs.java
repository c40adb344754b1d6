/*
 * Stores and reads last-pull timestamps for clock, schedule and birthday data. Each kind has its
 * own key inside a private SharedPreferences file named after the userPhone value, so each user
 * has separate timestamps. Setters write with commit; getters return 0 when nothing has been
 * stored yet.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description:同步数据时候
 */
public class SyncTimePrefs {

    /**
     * commit writes to disk before it returns; its boolean result is ignored here.
     */
    public static void setClockSyncTime(Context context,String userPhone,long lastSyncTime){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("clock_pull_lastSyncTime", lastSyncTime);
        edit.commit();
    }

    /**
     * Yields 0 when the key is absent, which includes a userPhone that has never been stored.
     */
    public static long getClockSyncTime(Context context,String userPhone){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        long time = preferences.getLong("clock_pull_lastSyncTime", 0);
        return time;
    }

    /**
     * Same pattern as setClockSyncTime, under the schedule key.
     */
    public static void setScheduleSyncTime(Context context,String userPhone,long lastSyncTime){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("schedule_pull_lastSyncTime", lastSyncTime);
        edit.commit();
    }

    /**
     * Same as getClockSyncTime for the schedule key, with a default of 0.
     */
    public static long getScheduleSyncTime(Context context,String userPhone){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        long time = preferences.getLong("schedule_pull_lastSyncTime", 0);
        return time;
    }

    /**
     * Same pattern as setClockSyncTime, under the birthday key.
     */
    public static void setBirthdaySyncTime(Context context,String userPhone,long lastSyncTime){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("birthday_pull_lastSyncTime", lastSyncTime);
        edit.commit();
    }

    /**
     * Same as getClockSyncTime for the birthday key, with a default of 0.
     */
    public static long getBirthdaySyncTime(Context context,String userPhone){
        SharedPreferences preferences = context.getSharedPreferences(userPhone, Context.MODE_PRIVATE);
        long time = preferences.getLong("birthday_pull_lastSyncTime", 0);
        return time;
    }
}
