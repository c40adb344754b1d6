/*
 * Compares and measures calendar days in the device's default time zone. The Date overloads wrap
 * their arguments in Calendars and delegate. daysBetween counts whole days by moving both instants
 * to noon before subtracting, and getRelativeDayText turns that count into a Chinese label.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Comparisons of calendar days.
 */
public class DateUtils {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static boolean isSameDay(Calendar a, Calendar b) {
        // The year and month are checked first, so the same day of the month in different months
        // never matches.
        return isSameMonth(a, b) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** Calendar days from one day to another: negative when to is before from. */
    public static int daysBetween(Calendar from, Calendar to) {
        // The clones keep the caller's Calendars unchanged.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar day : new Calendar[]{a, b}) {
            // Noon keeps the rounded difference right across a daylight-saving shift: a 23-hour
            // day gives 23/24 ≈ 0.96, which rounds to 1.
            day.set(Calendar.HOUR_OF_DAY, 12);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
        }
        // For example, 2 Mar 23:00 to 3 Mar 01:00 becomes noon to noon, 24 hours apart, so the
        // result is 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return isSameDay(ca, cb);
    }

    public static int daysBetween(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        return daysBetween(a, b);
    }

    /** 今天, 明天, N天后 or N天前, from today to the day. */
    public static String getRelativeDayText(Context context, Calendar day) {
        int days = daysBetween(Calendar.getInstance(), day);
        // Only 0 and 1 get words; 2 gives 2天后 and -1 gives 1天前.
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        }
        return days > 0 ? days + "天后" : -days + "天前";
    }
}
