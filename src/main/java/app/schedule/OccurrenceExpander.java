package app.schedule;

import app.alarm.repeat.RepeatEventsExpander;
import model.Schedule;

import java.util.Date;
import java.util.List;

/**
 * The occurrences of schedules in the year that follows a date, earliest first.
 */
public class OccurrenceExpander {
    private static final long YEAR_MILLIS = 366L * 24 * 3600 * 1000;

    public List<Schedule> expandOccurrences(List<Schedule> schedules, Date from) {
        return new RepeatEventsExpander().expand(schedules, from, new Date(from.getTime() + YEAR_MILLIS));
    }
}
