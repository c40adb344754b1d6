/*
 * Splits on ':' or ',', trims each code and maps it to its index plus one, so "MON:WED" gives [2,
 * 4].
 */
package app.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads weekday codes ("MON:WED", as AlarmStore.weekdayCode writes them) as Calendar.DAY_OF_WEEK
 * numbers, 1 being Sunday.
 */
public class RepeatDayUtils {
    private static final List<String> CODES = Arrays.asList("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT");

    public static List<Integer> parseWeekdays(String weekdays) {
        List<Integer> days = new ArrayList<>();
        if (weekdays != null) {
            for (String code : weekdays.split("[:,]")) {
                int index = CODES.indexOf(code.trim());
                // Unknown or lower-case codes are skipped, and a repeated code is kept once, in
                // first-seen order; null gives an empty list.
                if (index >= 0 && !days.contains(index + 1)) {
                    days.add(index + 1);
                }
            }
        }
        return days;
    }
}
