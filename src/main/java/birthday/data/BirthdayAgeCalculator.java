package birthday.data;

import android.content.Context;

import java.util.Calendar;

import app.alarm.LunarCalendar;
import birthday.model.Birthday;
import lunar.LunarConverter;
import util.DateUtils;

/**
 * The next yearly return of a birthday or memorial day from a given day on (that day included):
 * the days left to it and the age then, counted in the birthday's own calendar.
 */
public class BirthdayAgeCalculator {
    private final Calendar today;
    private final Birthday birthday;
    private int occurrenceYear;

    public BirthdayAgeCalculator(Context context, Calendar now, Birthday birthday) {
        this.today = (Calendar) now.clone();
        this.birthday = birthday;
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
    }

    /** The solar day (at 00:00) of the next return. */
    public Calendar getNextDate() {
        new LunarCalendar(today);
        int year = birthday.isLunar() ? LunarCalendar.getLunarYear() : today.get(Calendar.YEAR);
        for (year = Math.max(year, birthday.getYear()); ; year++) {
            Calendar date = (Calendar) today.clone();
            if (birthday.isLunar()) {
                int[] solar = LunarConverter.convert(year, birthday.getMonth() + 1, birthday.getDay());
                date.set(solar[0], solar[1] - 1, solar[2]);
            } else {
                date.set(year, birthday.getMonth(), birthday.getDay());
            }
            if (!date.before(today)) {
                occurrenceYear = year;
                return date;
            }
        }
    }

    /** Days left to the next return, 0 on the day itself. */
    public int calculate() {
        return DateUtils.daysBetween(today, getNextDate());
    }

    /** The age reached at the next return, 0 when the year is unknown. */
    public int getAge() {
        getNextDate();
        return birthday.getYear() > 0 ? occurrenceYear - birthday.getYear() : 0;
    }
}
