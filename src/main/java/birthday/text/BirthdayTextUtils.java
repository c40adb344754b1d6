package birthday.text;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import birthday.data.BirthdayAgeCalculator;
import birthday.model.Birthday;

import com.miredor.alarmclock.R;

/** Texts and day counts of birthdays. Months are 0-based; year 0 means no year. */
public class BirthdayTextUtils {

    /** Whether the birthday's year is known, so that an age can be told. */
    public static boolean getAge(Birthday birthday) {
        return birthday.getYear() > 0;
    }

    public static boolean hasReminder(Birthday birthday) {
        return !birthday.getReminders().isEmpty();
    }

    /** 1990年6月1日, 6月1日, or 农历1990年五月初一, 农历五月初一. */
    public static String formatDate(Context context, int year, int month, int day, boolean lunar) {
        String yearText = year > 0 ? year + context.getString(R.string.nian) : "";
        if (lunar) {
            return context.getString(R.string.birthday_lunar) + yearText
                    + LunarCalendar.formatLunarMonth(month) + LunarCalendar.getLunarDayName(day);
        }
        return yearText + (month + 1) + "月" + day + "日";
    }

    static BirthdayAgeCalculator calculator(Context context, int year, int month, int day, boolean lunar) {
        Birthday birthday = new Birthday();
        birthday.setYear(year);
        birthday.setMonth(month);
        birthday.setDay(day);
        birthday.setCalendarType(lunar ? "L" : "S");
        return new BirthdayAgeCalculator(context, Calendar.getInstance(), birthday);
    }

    /** The age at the next birthday, -1 when the year is unknown. */
    public static int getStatusCode(Context context, int year, int month, int day, boolean lunar) {
        return year > 0 ? calculator(context, year, month, day, lunar).getAge() : -1;
    }

    /** 生日 for an unknown year, 出生 for age 0, else N岁生日. */
    public static String getStatusText(Context context, int code) {
        if (code < 0) {
            return context.getString(R.string.birthday_text);
        }
        return code == 0 ? context.getString(R.string.birthday_born) : context.getString(R.string.birthday_age, code);
    }

    public static long getNextSolarBirthday(Context context, int year, int month, int day) {
        return calculator(context, year, month, day, false).getNextDate().getTimeInMillis();
    }

    public static long getNextLunarBirthday(Context context, int year, int month, int day) {
        return calculator(context, year, month, day, true).getNextDate().getTimeInMillis();
    }

    public static int getDaysLeft(Context context, int year, int month, int day, boolean lunar) {
        return calculator(context, year, month, day, lunar).calculate();
    }

    /** 今天 or 还有N天 */
    public static SpannableStringBuilder formatDaysLeft(Context context, int left) {
        return new SpannableStringBuilder(left == 0 ? context.getString(R.string.birthday_today)
                : context.getString(R.string.birthday_days_left, left));
    }

    /** The days left and N岁生日. */
    public static SpannableStringBuilder formatDaysLeftWithAge(Context context, int left, int age) {
        return formatDaysLeft(context, left).append(" ").append(context.getString(R.string.birthday_age, age));
    }
}
