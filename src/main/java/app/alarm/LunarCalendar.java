package app.alarm;

import android.icu.util.ChineseCalendar;

import java.time.LocalDate;
import java.util.Calendar;

/**
 * The Chinese lunar date of a solar day. The platform's ChineseCalendar names the months; the days
 * on which they begin are the new moons in China time (newMoonDay), because ChineseCalendar's
 * less exact moon puts a month a day off where the new moon falls within minutes of midnight (it has
 * Spring Festival 2027 on Feb 7; it is Feb 6). Lunar months are 0-based (0 is 正月), days 1-based. The lunar year of the last date converted is kept statically,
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
        long day = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).toEpochDay();
        long[] month = monthBounds(day);
        LocalDate middle = LocalDate.ofEpochDay(month[0] + 15);
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(middle.getYear(), middle.getMonthValue() - 1, middle.getDayOfMonth(), 12, 0);
        ChineseCalendar chinese = new ChineseCalendar(noon.getTime());
        lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        lunarMonth = chinese.get(ChineseCalendar.MONTH);
        lunarDay = (int) (day - month[0] + 1);
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /** The day (days since 1970-01-01) of an instant in this time zone. */
    public static long dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }

    /** The first day of the lunar month that holds the day, and the first day of the next one. */
    public static long[] monthBounds(long day) {
        long k = (long) Math.floor((day - 10962.6) / 29.530588861);
        while (newMoonDay(k + 1) <= day) {
            k++;
        }
        while (newMoonDay(k) > day) {
            k--;
        }
        return new long[]{newMoonDay(k), newMoonDay(k + 1)};
    }

    /**
     * The day in China time (UTC+8) of new moon k, k = 0 being that of 2000-01-06, after the new
     * moon series of Meeus, Astronomical Algorithms, ch. 49 (within a minute), with ΔT as 69 s.
     */
    static long newMoonDay(long k) {
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.00000015 * t3 + 0.00000000073 * t4;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = Math.toRadians(2.5534 + 29.1053567 * k - 0.0000014 * t2 - 0.00000011 * t3);
        double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3 - 0.000000058 * t4);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3 + 0.000000011 * t4);
        double o = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3);
        jde += -0.4072 * Math.sin(mp) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mp)
                + 0.01039 * Math.sin(2 * f) + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m) - 0.00111 * Math.sin(mp - 2 * f) - 0.00057 * Math.sin(mp + 2 * f)
                + 0.00056 * e * Math.sin(2 * mp + m) - 0.00042 * Math.sin(3 * mp) + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f) - 0.00024 * e * Math.sin(2 * mp - m) - 0.00017 * Math.sin(o)
                - 0.00007 * Math.sin(mp + 2 * m) + 0.00004 * Math.sin(2 * mp - 2 * f) + 0.00004 * Math.sin(3 * m)
                + 0.00003 * Math.sin(mp + m - 2 * f) + 0.00003 * Math.sin(2 * mp + 2 * f)
                - 0.00003 * Math.sin(mp + m + 2 * f) + 0.00003 * Math.sin(mp - m + 2 * f)
                - 0.00002 * Math.sin(mp - m - 2 * f) - 0.00002 * Math.sin(3 * mp + m) + 0.00002 * Math.sin(4 * mp);
        double[] arguments = {299.77 + 0.107408 * k - 0.009173 * t2, 251.88 + 0.016321 * k, 251.83 + 26.651886 * k,
                349.42 + 36.412478 * k, 84.66 + 18.206239 * k, 141.74 + 53.303771 * k, 207.14 + 2.453732 * k,
                154.84 + 7.30686 * k, 34.52 + 27.261239 * k, 207.19 + 0.121824 * k, 291.34 + 1.844379 * k,
                161.72 + 24.198154 * k, 239.56 + 25.513099 * k, 331.55 + 3.592518 * k};
        double[] amplitudes = {0.000325, 0.000165, 0.000164, 0.000126, 0.00011, 0.000062, 0.00006, 0.000056,
                0.000047, 0.000042, 0.00004, 0.000037, 0.000035, 0.000023};
        for (int i = 0; i < arguments.length; i++) {
            jde += amplitudes[i] * Math.sin(Math.toRadians(arguments[i]));
        }
        // JD 2440587.5 is 1970-01-01 0:00 UTC; China time is 8 hours ahead.
        return (long) Math.floor(jde - 69 / 86400.0 - 2440587.5 + 8 / 24.0);
    }

    /** The lunar year of the last date converted, e.g. 2024 for 甲辰. */
    public static int getLunarYear() {
        return lunarYear;
    }

    /** The lunar year of the date last converted, as getLunarYear: that of the LunarCalendar just made. */
    public static int getCurrentYear() {
        return lunarYear;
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
        return monthLength(monthStart(year, month - 1, false));
    }

    /** ChineseCalendar's first day of a month is at most a day off, so its 16th is in that month. */
    private static int monthLength(ChineseCalendar start) {
        long[] month = monthBounds(dayOf(start.getTimeInMillis()) + 15);
        return (int) (month[1] - month[0]);
    }

    /** Days of the leap month of a lunar year, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        for (int month = 0; month < 12; month++) {
            ChineseCalendar chinese = monthStart(year, month, true);
            if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return monthLength(chinese);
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
