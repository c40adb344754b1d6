package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miredor.alarmclock.calendar.holiday.HolidayDatabase;

import app.alarm.LunarCalendar;

import java.util.Calendar;

/**
 * A day's rest or working type, its festivals and solar term; a festival's details come from
 * calendar_holi.db (HolidayDbHelper).
 */
public class LunarCalendarHelper {
    /** In the order of R.array.solar_term: two a month from 小寒 in January. */
    public static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
            "大雪", "冬至"};
    /** The 21st century's constants of the day formula [Y * 0.2422 + C] - [L / 4]. */
    private static final double[] SOLAR_TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
            5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    /** "MMdd name" of the solar festivals; lunar ones with the lunar month and day. */
    private static final String[] SOLAR_FESTIVALS = {"0101 元旦", "0214 情人节", "0308 妇女节", "0312 植树节",
            "0401 愚人节", "0501 劳动节", "0504 青年节", "0601 儿童节", "0701 建党节", "0801 建军节", "0910 教师节",
            "1001 国庆节", "1224 平安夜", "1225 圣诞节"};
    private static final String[] LUNAR_FESTIVALS = {"0101 春节", "0115 元宵节", "0202 龙抬头", "0505 端午节",
            "0707 七夕节", "0715 中元节", "0815 中秋节", "0909 重阳节", "1208 腊八节", "1223 小年"};

    /** The day of month of solar term index (0 is 小寒) in a year of 2001 to 2099. */
    public static int getSolarTermDay(int year, int index) {
        int y = year % 100;
        int l = index < 4 ? (y - 1) / 4 : y / 4;
        return (int) (y * 0.2422 + SOLAR_TERM_C[index]) - l;
    }

    /** 1 for an official rest day, 2 for a weekend day made a working day, 0 otherwise. */
    public int getDayType(Calendar calendar) {
        return HolidayDatabase.getDayType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static String findIn(String[] festivals, int month, int day) {
        String code = app.calendar.DateUtils.padTwoDigits(month) + app.calendar.DateUtils.padTwoDigits(day);
        for (String festival : festivals) {
            if (festival.startsWith(code)) {
                return festival.substring(5);
            }
        }
        return "";
    }

    /** The festival of a lunar month (0-based) and day, 除夕 on the last day of 腊月, or "". */
    public String getLunarFestival(int month, int day, int monthDays) {
        if (month == 11 && day == monthDays) {
            return "除夕";
        }
        return findIn(LUNAR_FESTIVALS, month + 1, day);
    }

    /**
     * The festival of a solar day (0-based month), including 母亲节 (2nd Sunday of May), 父亲节 (3rd
     * Sunday of June) and 感恩节 (4th Thursday of November), or "".
     */
    public String getSolarFestival(int year, int month, int day, int dayOfWeek) {
        int weekOfMonth = (day - 1) / 7 + 1;
        if (month == 4 && dayOfWeek == Calendar.SUNDAY && weekOfMonth == 2) {
            return "母亲节";
        } else if (month == 5 && dayOfWeek == Calendar.SUNDAY && weekOfMonth == 3) {
            return "父亲节";
        } else if (month == 10 && dayOfWeek == Calendar.THURSDAY && weekOfMonth == 4) {
            return "感恩节";
        }
        return findIn(SOLAR_FESTIVALS, month + 1, day);
    }

    /** "lunar,name" of the day's festival or solar term ("true" for a lunar festival), or "". */
    public String getHolidayInfo(Context context, Calendar calendar) {
        LunarCalendar lunar = new LunarCalendar(calendar);
        int monthDays = LunarCalendar.getMonthDays(LunarCalendar.getLunarYear(), lunar.getLunarMonth() + 1);
        String name = lunar.isLeapMonth() ? "" : getLunarFestival(lunar.getLunarMonth(), lunar.getLunarDay(), monthDays);
        if (name.length() > 0) {
            return "true," + name;
        }
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        name = getSolarFestival(calendar.get(Calendar.YEAR), month, day, calendar.get(Calendar.DAY_OF_WEEK));
        for (int i = month * 2; name.length() == 0 && i < month * 2 + 2; i++) {
            if (getSolarTermDay(calendar.get(Calendar.YEAR), i) == day) {
                name = SOLAR_TERMS[i];
            }
        }
        return name.length() > 0 ? "false," + name : "";
    }

    /** The festival or solar term of that name in calendar_holi.db, or null. */
    public FestivalInfo findFestival(Context context, String name) {
        HolidayDbHelper helper = new HolidayDbHelper(context);
        SQLiteDatabase database = helper.openDatabase();
        if (database == null) {
            return null;
        }
        FestivalInfo info = null;
        Cursor cursor = database.query(HolidayDbHelper.TABLE_FESTIVAL, null, HolidayDbHelper.COLUMN_NAME + " = ?",
                new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            info = new FestivalInfo();
            info.setName(name);
            info.setDesc(cursor.getString(cursor.getColumnIndex(HolidayDbHelper.COLUMN_DESC)));
            info.setDate(cursor.getString(cursor.getColumnIndex(HolidayDbHelper.COLUMN_DATE)));
            info.setLunar(cursor.getInt(cursor.getColumnIndex(HolidayDbHelper.COLUMN_IS_LUNAR)) == 1);
        }
        cursor.close();
        helper.closeDatabase();
        return info;
    }
}
