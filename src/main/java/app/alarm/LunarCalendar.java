package app.alarm;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a solar day, from the platform's ChineseCalendar. Lunar months are
 * 0-based (0 is 正月), days 1-based. The lunar year of the last date converted is kept statically,
 * as its callers read it.
 */
public class LunarCalendar {
    /** ChineseCalendar's extended year of a lunar year that starts in solar year y is y + 2637. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leapMonth;

    public LunarCalendar(Calendar calendar) {
        setSolarDate(calendar);
    }

    public void setSolarDate(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        lunarMonth = chinese.get(ChineseCalendar.MONTH);
        lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /** The lunar year of the last date converted, e.g. 2024 for 甲辰. */
    public static int getLunarYear() {
        return lunarYear;
    }

    public static int getCurrentYear() {
        return new ChineseCalendar().get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }

    /** 0 is 正月, 11 is 腊月. */
    public static String formatLunarMonth(int month) {
        return MONTH_NAMES[month] + "月";
    }

    /** 1 to 5, as in 第二个周二. */
    public static String formatWeekOfMonth(int week) {
        return DIGITS[week];
    }

    /** 初一 to 三十. */
    public static String getLunarDayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10];
    }

    private static ChineseCalendar monthStart(int year, int month, boolean leap) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, month);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        return chinese;
    }

    /** Days of the ordinary lunar month (1-based) of a lunar year. */
    public static int getMonthDays(int year, int month) {
        return monthStart(year, month - 1, false).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /** Days of the leap month of a lunar year, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        for (int month = 0; month < 12; month++) {
            ChineseCalendar chinese = monthStart(year, month, true);
            if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            }
        }
        return 0;
    }

    /** 正月初一 */
    public String formatLunarDate() {
        return formatLunarMonth(lunarMonth) + getLunarDayName(lunarDay);
    }

    /** 正月初一, or 闰四月初一 in a leap month. */
    public String formatLunarDateFull() {
        return (leapMonth ? "闰" : "") + formatLunarDate();
    }

    /** The month's name, 正月 to 腊月. */
    @Override
    public String toString() {
        return formatLunarMonth(lunarMonth);
    }
}
