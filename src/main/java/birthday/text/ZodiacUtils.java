/*
 * Turns a solar date into string resource ids: the star sign from fixed per-month start days, and
 * the zodiac animal from the lunar year that LunarCalendar finds for the date.
 */
package birthday.text;

import android.content.Context;

import java.util.Calendar;

import app.alarm.LunarCalendar;

import com.miredor.alarmclock.R;

/** The star sign and the Chinese zodiac of a solar date (month 1-based), as string ids. */
public class ZodiacUtils {
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] CONSTELLATIONS = {R.string.capricorn, R.string.aquarius, R.string.pisces,
            R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius};
    private static final int[] ZODIACS = {R.string.zodiac_rat, R.string.zodiac_ox, R.string.zodiac_tiger,
            R.string.zodiac_rabbit, R.string.zodiac_dragon, R.string.zodiac_snake, R.string.zodiac_horse,
            R.string.zodiac_goat, R.string.zodiac_monkey, R.string.zodiac_rooster, R.string.zodiac_dog,
            R.string.zodiac_pig};

    public static int getConstellationResId(int month, int day) {
        // The sign that begins in month m starts on FIRST_DAYS[m-1]: January 19 gives index 0,
        // capricorn; January 20 gives aquarius; December 22 gives 12 % 12 = 0, capricorn.
        return CONSTELLATIONS[(day < FIRST_DAYS[month - 1] ? month - 1 : month) % 12];
    }

    /** The animal of the lunar year that holds the solar date. */
    public static int getZodiacResId(Context context, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day, 12, 0, 0);
        new LunarCalendar(date);
        // The constructed object is dropped and the year is read through the static getLunarYear.
        // The double modulo keeps the index in 0..11, so lunar year 2020 gives 0, the rat.
        return ZODIACS[((LunarCalendar.getLunarYear() - 4) % 12 + 12) % 12];
    }
}
