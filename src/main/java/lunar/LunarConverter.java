package lunar;

import android.icu.util.ChineseCalendar;

import java.time.LocalDate;

import app.alarm.LunarCalendar;

/** Turns a lunar date into its solar date, on LunarCalendar's month starts. */
public class LunarConverter {

    /**
     * The solar {year, month (1-based), day} of the lunar date (year, month 1-based, day) outside
     * a leap month. A day past the month's end (a 30th in a month of 29 days) gives its last day.
     */
    public static int[] convert(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
        chinese.set(ChineseCalendar.MONTH, month - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        long[] bounds = LunarCalendar.monthBounds(LunarCalendar.dayOf(chinese.getTimeInMillis()) + 15);
        LocalDate solar = LocalDate.ofEpochDay(bounds[0] + Math.min(day, bounds[1] - bounds[0]) - 1);
        return new int[]{solar.getYear(), solar.getMonthValue(), solar.getDayOfMonth()};
    }
}
