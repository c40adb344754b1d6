package com.miredor.alarmclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.bean.RingBean;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;

import app.alarm.AlarmScheduler;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The alarm store: a JSON array of AlarmMessage in ProviderPrefs "clock_alarms", mirrored in the
 * preferences "DOU_DOU_BIRD_KEY_ALARM_LIST"/"dou_dou_alarm", which is read when the first is empty.
 * Every write schedules the next ring again.
 */
public class AlarmStorage {
    public static final String NORMAL_TITLE = "普通闹钟";
    public static final String INTERVAL_TITLE = "间隔闹钟";
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final Gson GSON = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();

    /** The stored alarms; with headers, the normal ones then the interval ones, each under a title row. */
    public static List<AlarmMessage> loadAlarms(Context context, boolean withHeaders) {
        ProviderPrefs.init(context);
        String raw = ProviderPrefs.getString("clock_alarms", null);
        if (StringUtils.isEmpty(raw)) {
            raw = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                    .getString("dou_dou_alarm", null);
        }
        List<AlarmMessage> alarms = null;
        if (!StringUtils.isEmpty(raw)) {
            alarms = GSON.fromJson(raw, new TypeToken<List<AlarmMessage>>() {
            }.getType());
        }
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        if (!withHeaders) {
            return alarms;
        }
        List<AlarmMessage> normal = new ArrayList<>();
        List<AlarmMessage> interval = new ArrayList<>();
        for (AlarmMessage alarm : alarms) {
            alarm.titleType = "";
            (alarm.intervalClock ? interval : normal).add(alarm);
        }
        List<AlarmMessage> result = new ArrayList<>();
        addGroup(result, NORMAL_TITLE, normal);
        addGroup(result, INTERVAL_TITLE, interval);
        return result;
    }

    private static void addGroup(List<AlarmMessage> result, String title, List<AlarmMessage> group) {
        if (group.size() > 0) {
            AlarmMessage header = new AlarmMessage();
            header.titleType = title;
            result.add(header);
            result.addAll(group);
        }
    }

    /** Stores the alarms of a shown list (title rows are left out) and schedules the next ring. */
    public static void saveAlarms(Context context, List<AlarmMessage> alarms) {
        List<AlarmMessage> stored = new ArrayList<>();
        for (AlarmMessage alarm : alarms) {
            if (StringUtils.isEmpty(alarm.titleType)) {
                stored.add(alarm);
            }
        }
        String json = GSON.toJson(stored);
        ProviderPrefs.init(context);
        ProviderPrefs.putString("clock_alarms", json);
        context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .edit().putString("dou_dou_alarm", json).apply();
        AlarmScheduler.refreshAlarm(context);
    }

    public static void addAlarm(Context context, AlarmMessage alarm) {
        List<AlarmMessage> alarms = loadAlarms(context, false);
        alarms.add(alarm);
        saveAlarms(context, alarms);
    }

    public static void updateAlarm(Context context, AlarmMessage alarm) {
        List<AlarmMessage> alarms = loadAlarms(context, false);
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).id == alarm.id) {
                alarms.set(i, alarm);
            }
        }
        saveAlarms(context, alarms);
    }

    public static void deleteAlarm(Context context, AlarmMessage alarm) {
        updateAlarmState(context, alarm.id, false);
    }

    /**
     * Drops the pending snoozes of alarm id ("delay_alarms"); unless kept, the alarm leaves the
     * store too. Then the next ring is scheduled again.
     */
    public static void updateAlarmState(Context context, long id, boolean keep) {
        SharedPreferences delayPrefs = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
        ProviderPrefs.init(context);
        String raw = ProviderPrefs.getString("delay_alarms", null);
        if (StringUtils.isEmpty(raw)) {
            raw = delayPrefs.getString("delay_alarm", null);
        }
        if (!StringUtils.isEmpty(raw)) {
            List<AlarmMessage> delays = GSON.fromJson(raw, new TypeToken<List<AlarmMessage>>() {
            }.getType());
            removeId(delays, id);
            String json = delays.isEmpty() ? "" : GSON.toJson(delays);
            ProviderPrefs.putString("delay_alarms", json);
            delayPrefs.edit().putString("delay_alarm", json).apply();
        }
        List<AlarmMessage> alarms = loadAlarms(context, false);
        if (!keep) {
            removeId(alarms, id);
        }
        saveAlarms(context, alarms);
    }

    private static void removeId(List<AlarmMessage> alarms, long id) {
        Iterator<AlarmMessage> iterator = alarms.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove();
            }
        }
    }

    /** Today in the repeat dialog's numbering: Monday 0 … Sunday 6. */
    public static int currentWeekDay() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The repeat text of an alarm: once, every day, workdays, weekend, listed days, or its interval. */
    public static String formatRepetition(AlarmMessage alarm) {
        String repetition = alarm.repetition;
        if (StringUtils.isEmpty(repetition)) {
            return "只响一次";
        }
        long interval = alarm.futureTimeInterval;
        switch (repetition) {
            case "9":
                return "每" + interval / (30 * 24 * 60 * 60 * 1000L) + "个月";
            case "8":
                return "每" + interval / (24 * 60 * 60 * 1000L) + "天";
            case "7":
                return "每" + interval / (60 * 60 * 1000L) + "小时" + interval % (60 * 60 * 1000L) / (60 * 1000L) + "分钟";
        }
        boolean[] days = new boolean[7];
        for (String day : repetition.split(",")) {
            if (!StringUtils.isEmpty(day)) {
                days[Integer.parseInt(day.trim())] = true;
            }
        }
        if (Arrays.equals(days, new boolean[]{true, true, true, true, true, true, true})) {
            return "每天";
        }
        if (Arrays.equals(days, new boolean[]{true, true, true, true, true, false, false})) {
            return "工作日";
        }
        if (Arrays.equals(days, new boolean[]{false, false, false, false, false, true, true})) {
            return "周末";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (days[i]) {
                text.append(text.length() > 0 ? " " : "").append(WEEK_DAYS[i]);
            }
        }
        return text.toString();
    }

    /** A snooze interval in ms as minutes, e.g. 600000 gives "10分钟". */
    public static String formatRemindText(int remind) {
        return remind / 60000 + "分钟";
    }

    /** Time left in ms as days, hours and minutes, e.g. "1天2小时3分钟后响铃". */
    public static String formatRemaining(long millis) {
        long minutes = (millis + 59999) / 60000;
        String text = "";
        if (minutes >= 24 * 60) {
            text += minutes / (24 * 60) + "天";
        }
        if (minutes % (24 * 60) >= 60) {
            text += minutes % (24 * 60) / 60 + "小时";
        }
        if (minutes % 60 > 0 || text.isEmpty()) {
            text += minutes % 60 + "分钟";
        }
        return text + "后响铃";
    }

    /** The last bell picked in the editor ("clock_voice"), the default bell "dudu" before any pick. */
    public static RingBean loadDefaultBell(Context context) {
        SharedPreferences sp = context.getSharedPreferences("clock_voice", 0);
        return new RingBean(sp.getString("title", "dudu"), sp.getString("fileUrl", "dudu"), sp.getInt("position", 0));
    }

    /** A delay in minutes as text, e.g. 5 gives "5分钟"; 0 (none) gives "0". */
    public static String formatInterval(int minutes) {
        return minutes == 0 ? "0" : minutes + "分钟";
    }
}
