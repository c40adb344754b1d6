package app.schedule;

import app.alarm.repeat.RepeatEventsExpander;
import model.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Marks the days that hold an occurrence. With offset 0 the period is the month of the date and
 * slot n is day n; otherwise it is offset days from the date, slot 1 being its first day.
 */
public class OccurrenceMarker {

    public boolean[] markDays(List<Schedule> schedules, Date date, int offset) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        if (offset == 0) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        if (offset == 0) {
            end.add(Calendar.MONTH, 1);
        } else {
            end.add(Calendar.DATE, offset);
        }
        int days = (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000d);
        boolean[] marks = new boolean[days + 1];
        end.add(Calendar.SECOND, -1);
        for (Schedule occurrence : new RepeatEventsExpander().expand(schedules, start.getTime(), end.getTime())) {
            long last = Math.min(occurrence.getStartTime().getTime() + occurrence.getDuration() * 1000L, end.getTimeInMillis());
            Calendar day = (Calendar) start.clone();
            for (int slot = 1; slot <= days && day.getTimeInMillis() <= last; slot++) {
                day.add(Calendar.DATE, 1);
                if (day.getTimeInMillis() > occurrence.getStartTime().getTime()) {
                    marks[slot] = true;
                }
            }
        }
        return marks;
    }
}
