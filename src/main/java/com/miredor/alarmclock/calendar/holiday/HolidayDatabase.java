package com.miredor.alarmclock.calendar.holiday;

import android.content.Context;

import app.alarm.LunarCalendar;
import app.calendar.LunarCalendarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The official rest days and the weekend days made working days ("name:MMdd" or
 * "name:MMdd-MMdd", per year), the year names, and a month's holidays and solar terms by date.
 */
public class HolidayDatabase {
    private static final Map<Integer, String[]> REST_DAYS = new HashMap<>();
    private static final Map<Integer, String[]> WORK_DAYS = new HashMap<>();
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    static {
        REST_DAYS.put(2024, new String[]{"元旦:0101", "春节:0210-0217", "清明节:0404-0406", "劳动节:0501-0505",
                "端午节:0610", "中秋节:0915-0917", "国庆节:1001-1007"});
        WORK_DAYS.put(2024, new String[]{"春节:0204", "春节:0218", "清明节:0407", "劳动节:0428", "劳动节:0511",
                "中秋节:0914", "国庆节:0929", "国庆节:1012"});
        REST_DAYS.put(2025, new String[]{"元旦:0101", "春节:0128-0204", "清明节:0404-0406", "劳动节:0501-0505",
                "端午节:0531-0602", "国庆节:1001-1008"});
        WORK_DAYS.put(2025, new String[]{"春节:0126", "春节:0208", "劳动节:0427", "国庆节:0928", "国庆节:1011"});
        REST_DAYS.put(2026, new String[]{"元旦:0101-0103", "春节:0215-0223", "清明节:0404-0406", "劳动节:0501-0505",
                "端午节:0619-0621", "中秋节:0925-0927", "国庆节:1001-1007"});
        WORK_DAYS.put(2026, new String[]{"元旦:0104", "春节:0214", "春节:0228", "劳动节:0509", "国庆节:0920", "国庆节:1010"});
    }

    public HolidayDatabase(Context context) {
    }

    /** The name of the table entry of the year holding month/day (1-based month), or null. */
    private static String find(Map<Integer, String[]> table, int year, int month, int day) {
        String[] entries = table.get(year);
        int date = month * 100 + day;
        for (int i = 0; entries != null && i < entries.length; i++) {
            String[] parts = entries[i].split("[:-]");
            int from = Integer.parseInt(parts[1]);
            int to = parts.length > 2 ? Integer.parseInt(parts[2]) : from;
            if (date >= from && date <= to) {
                return parts[0];
            }
        }
        return null;
    }

    /** The holiday a day (1-based month) is a rest day of, or "". */
    public static String getHoliday(int year, int month, int day) {
        String name = find(REST_DAYS, year, month, day);
        return name == null ? "" : name;
    }

    /** 1 for an official rest day, 2 for a weekend day made a working day, 0 otherwise. */
    public static int getDayType(int year, int month, int day) {
        if (find(REST_DAYS, year, month, day) != null) {
            return 1;
        }
        return find(WORK_DAYS, year, month, day) != null ? 2 : 0;
    }

    /**
     * The days of month of the working weekend days: index (month - 1) * 2 holds the first of
     * that month, the next index the second, 0 when there is none.
     */
    public static int getStatusCode(int year, int index) {
        String[] entries = WORK_DAYS.get(year);
        int month = index / 2 + 1;
        int found = 0;
        for (int i = 0; entries != null && i < entries.length; i++) {
            int date = Integer.parseInt(entries[i].split(":")[1]);
            if (date / 100 == month && found++ == index % 2) {
                return date % 100;
            }
        }
        return 0;
    }

    /** What a working weekend day is for, e.g. 春节调休, or "". */
    public String getDayRemark(int year, int month, int day) {
        String name = find(WORK_DAYS, year, month, day);
        return name == null ? "" : name + "调休";
    }

    private static Map<String, String> byDate(int year, int month, Map<Integer, String> names) {
        Map<String, String> map = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry<Integer, String> entry : names.entrySet()) {
            calendar.set(year, month - 1, entry.getKey());
            map.put(util.DateUtils.dateFormat.format(calendar.getTime()), entry.getValue());
        }
        return map;
    }

    /** The month's official rest days, by date (yyyy-MM-dd), with their holiday's name. */
    public Map<String, String> getHolidayMap(int year, int month) {
        Map<Integer, String> names = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            String name = find(REST_DAYS, year, month, day);
            if (name != null) {
                names.put(day, name);
            }
        }
        return byDate(year, month, names);
    }

    /** The month's solar terms, by date (yyyy-MM-dd). */
    public Map<String, String> getExtraMap(int year, int month) {
        Map<Integer, String> names = new HashMap<>();
        for (int i = (month - 1) * 2; i < month * 2; i++) {
            names.put(LunarCalendarHelper.getSolarTermDay(year, i), LunarCalendarHelper.SOLAR_TERMS[i]);
        }
        return byDate(year, month, names);
    }

    /** The stem-branch name of the lunar year a day (1-based month) falls in, e.g. 甲辰. */
    public static String getLunarYearName(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        new LunarCalendar(calendar);
        int offset = LunarCalendar.getLunarYear() - 4;
        return "" + STEMS.charAt(offset % 10) + BRANCHES.charAt(offset % 12);
    }

    /** The zodiac animal of that lunar year, e.g. 龙. */
    public static String getYearSubName(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        new LunarCalendar(calendar);
        return String.valueOf(ANIMALS.charAt((LunarCalendar.getLunarYear() - 4) % 12));
    }
}
