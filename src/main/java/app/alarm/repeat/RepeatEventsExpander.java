/*
 * Lists the occurrences of schedules in a period, sorted by start. One-off schedules are kept as
 * they are if they overlap the period. Repeating ones are expanded by expandRepeating, which walks
 * day by day from the first day, or from near the period when there is no count, up to the period
 * end or the repeat stop. It asks matches whether each day repeats the schedule and adds a clone,
 * moved to that day, for each overlapping day that is not excluded.
 */
package app.alarm.repeat;

import app.alarm.LunarCalendar;
import app.schedule.RepeatDayUtils;
import model.Schedule;
import util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Turns schedules into their occurrences that overlap a period: a one-off schedule stands for
 * itself, a repeating one gives a copy per occurrence with its start moved there (its
 * originalStartTime keeps the stored start). Skipped days give none; completed days stay marked
 * on the copies, which share the schedule's extras.
 */
public class RepeatEventsExpander {

    /**
     * Schedules that are null or have no start time are skipped.
     */
    public List<Schedule> expand(List<Schedule> schedules, Date start, Date end) {
        List<Schedule> result = new ArrayList<>();
        for (Schedule schedule : schedules) {
            if (schedule == null || schedule.getStartTime() == null) {
                continue;
            }
            if (schedule.getRepeatType() == 0) {
                if (overlaps(schedule.getStartTime().getTime(), schedule, start, end)) {
                    result.add(schedule);
                }
            } else {
                expandRepeating(schedule, start, end, result);
            }
        }
        Collections.sort(result, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule a, Schedule b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        return result;
    }

    private static boolean overlaps(long occurrenceStart, Schedule schedule, Date start, Date end) {
        // The occurrence covers start to start plus duration (seconds), and both ends are
        // inclusive. A 09:00 occurrence of 3600 s overlaps a period beginning at 10:00.
        return occurrenceStart <= end.getTime() && occurrenceStart + schedule.getDuration() * 1000L >= start.getTime();
    }

    /**
     * Uses the default time zone, as every day step below does.
     */
    private static Calendar midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void expandRepeating(Schedule schedule, Date start, Date end, List<Schedule> result) {
        // timeOfDay is milliseconds after the first day's midnight. It is added to each matching
        // day's midnight, not to a wall-clock time.
        Calendar first = midnight(schedule.getStartTime());
        long timeOfDay = schedule.getStartTime().getTime() - first.getTimeInMillis();
        Calendar last = midnight(end);
        // The stop time is truncated to its midnight and the loop includes last, so the stop day
        // itself can still match.
        if (schedule.getRepeatStopTime() != null && schedule.getRepeatStopTime().before(last.getTime())) {
            last = midnight(schedule.getRepeatStopTime());
        }
        Calendar day = (Calendar) first.clone();
        // Without a count the days before the period need no counting: start a day before the
        // period less the duration.
        if (schedule.getRepeatCount() <= 0) {
            // E.g. a period from Jan 10 00:00 and a 2-day duration give Jan 8, and then Jan 7
            // after the line below.
            Calendar from = midnight(new Date(start.getTime() - schedule.getDuration() * 1000L));
            from.add(Calendar.DATE, -1);
            if (from.after(day)) {
                day = from;
            }
        }
        // Every LunarCalendar built here also overwrites the static LunarCalendar.getLunarYear
        // value.
        LunarCalendar firstLunar = new LunarCalendar(first);
        int occurrences = 0;
        while (!day.after(last)) {
            if (matches(schedule, first, firstLunar, day)) {
                occurrences++;
                // The count includes every match from the first day, including excluded days and
                // days before the period, so occurrence n+1 ends the walk.
                if (schedule.getRepeatCount() > 0 && occurrences > schedule.getRepeatCount()) {
                    break;
                }
                long occurrenceStart = day.getTimeInMillis() + timeOfDay;
                if (overlaps(occurrenceStart, schedule, start, end) && !schedule.isExcludedOn(day.getTime())) {
                    Schedule copy = (Schedule) schedule.clone();
                    copy.setStartTime(new Date(occurrenceStart));
                    result.add(copy);
                }
            }
            day.add(Calendar.DATE, 1);
        }
    }

    private static boolean matches(Schedule schedule, Calendar first, LunarCalendar firstLunar, Calendar day) {
        // A value of 0 or less is treated as 1, so the modulo checks below never divide by zero.
        int interval = Math.max(1, schedule.getRepeatFrequency());
        // Calendar months from first to day, e.g. November 2024 to February 2025 gives 12 + 1 - 10
        // = 3.
        int months = (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        switch (schedule.getRepeatType()) {
            case 1:
                return DateUtils.daysBetween(first, day) % interval == 0;
            case 5:
                // Only Saturday and Sunday are excluded here; the interval is not used.
                return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            case 7: {
                List<Integer> weekdays = RepeatDayUtils.parseWeekdays(schedule.getRepeatDay());
                if (weekdays.isEmpty()) {
                    // This add needs parseWeekdays to return a modifiable list.
                    weekdays.add(first.get(Calendar.DAY_OF_WEEK));
                }
                Calendar firstWeek = (Calendar) first.clone();
                // Moves back to the Sunday of first's week (Calendar.SUNDAY is 1), e.g. Wednesday
                // (4) moves back 3 days, so weeks are counted from Sunday to Saturday.
                firstWeek.add(Calendar.DATE, 1 - first.get(Calendar.DAY_OF_WEEK));
                return weekdays.contains(weekday) && (DateUtils.daysBetween(firstWeek, day) / 7) % interval == 0;
            }
            case 31: {
                if (months % interval != 0) {
                    return false;
                }
                String monthDay = schedule.getRepeatMonthday();
                if (monthDay == null || monthDay.length() == 0) {
                    // Without a day of month, it matches the same nth weekday as first, e.g. every
                    // second Tuesday.
                    return weekday == first.get(Calendar.DAY_OF_WEEK)
                            && day.get(Calendar.DAY_OF_WEEK_IN_MONTH) == first.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                }
                int value = Integer.parseInt(monthDay);
                int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
                // A negative value counts from the month's end: -1 is day 31 in a 31-day month, -2
                // day 30. A month without the day, and a value of 0, give no match.
                return value > 0 ? dayOfMonth == value : dayOfMonth == day.getActualMaximum(Calendar.DAY_OF_MONTH) + value + 1;
            }
            case 365: {
                String month = schedule.getRepeatMonth();
                String monthDay = schedule.getRepeatMonthday();
                // byMonth is 0-based like Calendar.MONTH. A February 29 start matches only in leap
                // years.
                int m = month == null || month.length() == 0 ? first.get(Calendar.MONTH) : Integer.parseInt(month);
                int d = monthDay == null || monthDay.length() == 0 ? first.get(Calendar.DAY_OF_MONTH) : Integer.parseInt(monthDay);
                return (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) % interval == 0
                        && day.get(Calendar.MONTH) == m && day.get(Calendar.DAY_OF_MONTH) == d;
            }
            case 29:
            case 354: {
                LunarCalendar lunar = new LunarCalendar(day);
                // A month too short for first's lunar day, such as day 30 in a 29-day month, gives
                // no occurrence. Leap months never match, and the interval is not used for either
                // lunar type.
                if (lunar.getLunarDay() != firstLunar.getLunarDay() || lunar.isLeapMonth()) {
                    return false;
                }
                return schedule.getRepeatType() == 29 || lunar.getLunarMonth() == firstLunar.getLunarMonth();
            }
            // Any other repeat type gives no occurrences.
            default:
                return false;
        }
    }
}
