package lunar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/** Turns a lunar date into its solar date, with the platform's ChineseCalendar. */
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
        chinese.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(chinese.getTimeInMillis());
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }
}
