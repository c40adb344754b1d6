package birthday.text;

import android.content.Context;

import com.miredor.alarmclock.R;

/** Texts of memorial days: the years that the next return completes. */
public class MemorialTextUtils {

    /** The years completed at the next return, -1 when the year is unknown. */
    public static int getStatusCode(Context context, int year, int month, int day, boolean lunar) {
        return BirthdayTextUtils.getStatusCode(context, year, month, day, lunar);
    }

    /** N周年, or 纪念日 when no whole year is completed. */
    public static String getStatusText(Context context, int code) {
        return code > 0 ? context.getString(R.string.memorial_years, code) : context.getString(R.string.memorial_text);
    }
}
