/*
 * Each check returns true when it passes. Otherwise refuse shows the message and returns false, so
 * the "ok || refuse" form shows a toast only on failure.
 */
package birthday;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import lunar.LunarConverter;
import util.StringUtils;

import com.miredor.alarmclock.R;

/** The checks before a birthday is stored; each refusal is told in a toast. */
public class BirthdayValidator {

    private static boolean refuse(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean checkName(Context context, String name) {
        // The name is trimmed first, so a name of only spaces is checked as its trimmed text.
        return !StringUtils.isEmpty(name == null ? null : name.trim()) || refuse(context, R.string.birthday_name_empty);
    }

    public static boolean checkDate(Context context, int year, int month, int day) {
        // Only the day is checked: a day of 0 or less counts as no date, and the year and month
        // are not looked at.
        return day > 0 || refuse(context, R.string.birthday_date_empty);
    }

    /** A birthday of the same kind, name and date is stored only once. */
    public static boolean checkBeforeInsert(Context context, Birthday birthday) {
        for (Birthday other : BirthdayDao.getInstance(context).getAll()) {
            // Every stored row is compared on category, name, year, month, day and lunar flag, and
            // the first match refuses.
            if (other.getCategory() == birthday.getCategory() && other.getName().equals(birthday.getName())
                    && other.getYear() == birthday.getYear() && other.getMonth() == birthday.getMonth()
                    && other.getDay() == birthday.getDay() && other.isLunar() == birthday.isLunar()) {
                return refuse(context, R.string.birthday_exists);
            }
        }
        return true;
    }

    /** A picked date with a year may not lie after today. */
    public static boolean checkPickedDate(Context context, int year, int month, int day, boolean lunar, boolean ignoreYear) {
        if (ignoreYear) {
            return true;
        }
        Calendar date = Calendar.getInstance();
        if (lunar) {
            // The month is 0-based. The converter takes a 1-based month and returns a 1-based
            // solar month, hence the -1.
            int[] solar = LunarConverter.convert(year, month + 1, day);
            date.set(solar[0], solar[1] - 1, solar[2]);
        } else {
            date.set(year, month, day);
        }
        // date keeps the time of day it was created at, which is earlier than the second now, so
        // today passes and only a later day is refused.
        return !date.after(Calendar.getInstance()) || refuse(context, R.string.birthday_date_future);
    }
}
