/*
 * Stores alarm reminder rows through a content provider at the schedule_alarm URI and builds
 * Chinese display text for repeat rules and time ranges. Reads and writes go through readAlarms
 * and toContentValues, which map between Reminder objects and provider columns, with dates stored
 * as epoch milliseconds. addAlarms inserts reminders and then starts a background refresh through
 * AlarmUpdater. computeMarks fills day flags for a month or day window from birthdays and schedule
 * occurrences, using two static data-access fields that it creates on first use and then shares
 * across calls.
 */
package app.alarm.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.google.gson.GsonBuilder;
import com.miredor.alarmclock.R;

import app.alarm.LunarCalendar;
import birthday.data.BirthdayDao;
import app.calendar.AlarmUpdater;
import model.Schedule;
import app.schedule.OccurrenceExpander;
import app.schedule.OccurrenceMarker;
import app.schedule.RepeatDayUtils;
import util.DateUtils;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The instance methods keep no state of their own and need a Context for each provider call, while
 * the text, mark and parsing helpers are static and need no instance.
 */
public class AlarmStore {
    // Drops type 91/92 schedules that another type 91/92 schedule points back to.
    public static List<Schedule> filterOverridden(Context context, List<Schedule> parents) {
        ScheduleRepository sp = new ScheduleRepository(context);
        // Order is kept, and schedules of any type other than 91 or 92 always pass. Each type
        // 91/92 schedule is compared with every type 91/92 entry, itself included, so one whose
        // base uuid equals its own uuid is also dropped. Example: A (type 91, uuid u1) and B (type
        // 92, base uuid u1) gives a result holding only B, unless another entry points to B.
        List<Schedule> filteredParents = new ArrayList<>();
        for (Schedule parent : parents) {
            boolean isOverridden = false;
            if (parent.getScheduleType() == 92 || parent.getScheduleType() == 91) {
                for (Schedule exception : parents) {
                    if (exception.getScheduleType() == 92 || exception.getScheduleType() == 91) {
                        if (exception.getBaseUuid().equals(parent.getUuid())) {
                            isOverridden = true;
                            break;
                        }
                    }
                }
            }
            if (!isOverridden) {
                filteredParents.add(parent);
            }
        }
        return filteredParents;
    }

    /**
     * Turns each cursor row, in cursor order, into a Reminder, and closes the cursor before
     * returning. A null cursor gives an empty list. Time columns are read as epoch milliseconds,
     * so a stored 0 comes back as a Date at epoch 0, not as null.
     */
    private List<Reminder> readAlarms(Cursor cursor) {
        List<Reminder> list = new ArrayList<>();
        if (cursor != null) {
            // Column indexes are looked up once, before the loop, so each row is read by position.
            int idIndex = cursor.getColumnIndex("_id");
            int createdIndex = cursor.getColumnIndex("created");
            int modifiedIndex = cursor.getColumnIndex("modified");
            int syncStateIndex = cursor.getColumnIndex("sync_state");
            int scheduleIdIndex = cursor.getColumnIndex("schedule_id");
            int userIdIndex = cursor.getColumnIndex("user_id");
            int alarmIdIndex = cursor.getColumnIndex("alarm_id");
            int beforeMinutesIndex = cursor.getColumnIndex("before_minutes");
            int nextAlarmIndex = cursor.getColumnIndex("next_alarm");
            int scheduleTimeIndex = cursor.getColumnIndex("schedule_time");
            int uuidIndex = cursor.getColumnIndex("schedule_uuid");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Reminder item = new Reminder();
                item.setId(cursor.getLong(idIndex));
                item.setScheduleUuid(cursor.getString(uuidIndex));
                item.setCreated(new Date(cursor.getLong(createdIndex)));
                item.setModified(new Date(cursor.getLong(modifiedIndex)));
                item.setSyncState(cursor.getString(syncStateIndex));
                item.setScheduleId(cursor.getLong(scheduleIdIndex));
                item.setUserId(cursor.getLong(userIdIndex));
                item.setAlarmId(cursor.getLong(alarmIdIndex));
                item.setBeforeMinutes(cursor.getInt(beforeMinutesIndex));
                item.setNextAlarm(new Date(cursor.getLong(nextAlarmIndex)));
                item.setScheduleTime(new Date(cursor.getLong(scheduleTimeIndex)));
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The row id is not written. Inserts get an id from the provider, and the update methods
     * target a row through a selection on _id. created and modified must not be null, because
     * getTime is called on them without a check.
     */
    private ContentValues toContentValues(Reminder item) {
        ContentValues cv = new ContentValues();
        cv.put("created", item.getCreated().getTime());
        cv.put("modified", item.getModified().getTime());
        cv.put("sync_state", item.getSyncState());
        cv.put("schedule_id", Long.valueOf(item.getScheduleId()));
        cv.put("user_id", Long.valueOf(item.getUserId()));
        cv.put("alarm_id", Long.valueOf(item.getAlarmId()));
        cv.put("schedule_uuid", item.getScheduleUuid());
        cv.put("before_minutes", Integer.valueOf(item.getBeforeMinutes()));
        // A null next alarm or schedule time is stored as 0. getDueAlarms requires next_alarm > 0
        // and getNextAlarms requires a future time, so those queries skip such rows.
        if (item.getNextAlarm() != null) {
            cv.put("next_alarm", Long.valueOf(item.getNextAlarm().getTime()));
        } else {
            cv.put("next_alarm", 0);
        }
        if (item.getScheduleTime() != null) {
            cv.put("schedule_time", Long.valueOf(item.getScheduleTime().getTime()));
        } else {
            cv.put("schedule_time", 0);
        }
        return cv;
    }

    /**
     * Builds the full description in stages: a frequency word, the interval spliced into it, a
     * suffix that depends on the frequency, then a start phrase and an end phrase. The frequency
     * codes handled are 1, 5, 7, 29, 31, 354 and 365. Code 0 returns the get_none text at once,
     * and any other code leaves the frequency word empty.
     */
    public static String describeRecurrence(Context context, RepeatRule rr, boolean isInTheEditor) {
        String rs = new String();
        if (rr.getFrequency() == 0) {
            return context.getString(R.string.get_none);
        }
        boolean containsWeekdays = false;
        switch (rr.getFrequency()) {
            case 1:
                rs = context.getString(R.string.meitian);
                break;
            case 5:
                rs = context.getString(R.string.meigegongzuori);
                break;
            case 7: {
                List<Integer> weekdays = RepeatDayUtils.parseWeekdays(rr.getByDay());
                // Weekday numbers follow the numbering of weekdayCode, 1 for Sunday through 7 for
                // Saturday. Five days without 1 and 7, the set {2,4,6} and the set {3,5} each get
                // a fixed text, but only when the interval is 1. Every other case takes the
                // generic weekly word and appends the day list further down.
                if (weekdays.size() == 5 && !weekdays.contains(1) && !weekdays.contains(7) && rr.getInterval() == 1) {
                    rs = context.getString(R.string.zhouyidaozhouwu);
                } else if (weekdays.size() == 3 && weekdays.contains(2) && weekdays.contains(4) && weekdays.contains(6) && rr.getInterval() == 1) {
                    rs = context.getString(R.string.meizhouyizhousanhezhouwu);
                } else if (weekdays.size() == 2 && weekdays.contains(3) && weekdays.contains(5) && rr.getInterval() == 1) {
                    rs = context.getString(R.string.meizhouerhesi);
                } else {
                    rs = context.getString(R.string.meizhou);
                    containsWeekdays = true;
                }
                break;
            }
            case 29:
                rs = context.getString(R.string.nongli) + context.getString(R.string.meiyue);
                break;
            case 31:
                rs = context.getString(R.string.meiyue);
                break;
            case 354:
                rs = context.getString(R.string.nongli) + context.getString(R.string.meinian);
                break;
            case 365:
                rs = context.getString(R.string.meinian);
                break;
            default:
                break;
        }
        // The start date fixes the lunar and Gregorian parts of the suffix below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(rr.getStartTime());
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // The interval is spliced in after the first character of the mei string inside rs. If
        // that string is absent, indexOf gives -1, the index becomes 0 and the interval lands at
        // the front. Monthly and lunar monthly rules get the interval followed by the ge string.
        // Other rules get the literal separator and then the number, so a weekly rule with
        // interval 3 becomes the mei character, the separator, 3, and the rest of the word.
        if (rr.getInterval() > 1) {
            int index = rs.indexOf(context.getString(R.string.mei)) + 1;
            if (rr.getFrequency() == 31 || rr.getFrequency() == 29) {
                rs = rs.substring(0, index) + rr.getInterval() + context.getString(R.string.ge) + rs.substring(index);
            } else {
                rs = rs.substring(0, index) + "隔" + rr.getInterval() + rs.substring(index);
            }
        }
        // The frequency-specific suffix is the lunar date of the start for 354, the Gregorian
        // month and day for 365, and the lunar month for 29.
        if (rr.getFrequency() == 354) {
            rs = rs + " " + lunarCalendar.formatLunarDate();
        }
        if (rr.getFrequency() == 365) {
            // Calendar.MONTH counts from 0, so 1 is added. A start in the third month shows 3.
            rs = rs + " " + (calendar.get(Calendar.MONTH) + 1) + context.getString(R.string.yue) + calendar.get(Calendar.DATE) + context.getString(R.string.ri);
        }
        if (rr.getFrequency() == 29) {
            rs = rs + " " + LunarCalendar.formatLunarMonth(lunarCalendar.getLunarMonth());
        }
        // containsWeekdays is set only in the generic weekly branch, so the fixed weekday texts
        // above never get a list. byDay is split on ":". Each code gets the zhou string plus a
        // numeral, a code that is not recognised gets the prefix alone, and a separator follows
        // every entry except the last. Example: "MON:WED" gives a space, zhou 一, the separator,
        // then zhou 三.
        if (containsWeekdays) {
            String[] split = rr.getByDay().split(":");
            String weekdays2 = " ";
            for (int i = 0; i < split.length; i++) {
                weekdays2 = weekdays2 + context.getString(R.string.zhou);
                if (split[i].equals("MON")) {
                    weekdays2 = weekdays2 + "一";
                } else if (split[i].equals("TUE")) {
                    weekdays2 = weekdays2 + "二";
                } else if (split[i].equals("WED")) {
                    weekdays2 = weekdays2 + "三";
                } else if (split[i].equals("THU")) {
                    weekdays2 = weekdays2 + "四";
                } else if (split[i].equals("FRI")) {
                    weekdays2 = weekdays2 + "五";
                } else if (split[i].equals("SAT")) {
                    weekdays2 = weekdays2 + "六";
                } else if (split[i].equals("SUN")) {
                    weekdays2 = weekdays2 + "日";
                }
                // split.length - i > 1 holds for every index except the last one.
                if (split.length - i > 1) {
                    weekdays2 = weekdays2 + "、";
                }
            }
            rs = rs + weekdays2;
        }
        // Only monthly rules get this clause. When the month-day field is set, its text is shown
        // exactly as stored, between the zaidi and tian strings.
        if (rr.getFrequency() == 31) {
            if (rr.getByMonthDay() == null || rr.getByMonthDay().length() <= 0) {
                // With no month value, the rule is described by the start date's nth weekday of
                // the month. A start on the second Tuesday gives 2.
                int weekOfMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                rs = rs + ", " + context.getString(R.string.zaidi) + LunarCalendar.formatWeekOfMonth(weekOfMonth) + context.getString(R.string.ge) + app.calendar.DateUtils.formatWeekShort(calendar.get(Calendar.DAY_OF_WEEK)).replace("周", context.getString(R.string.zhou));
            } else {
                rs = rs + ", " + context.getString(R.string.zaidi) + rr.getByMonthDay() + context.getString(R.string.tian);
            }
        }
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat sdf_month = new SimpleDateFormat("MM月dd日");
        // The start phrase uses the full year-month-day pattern when there is no until date. With
        // an until date, it drops the year only when the start falls on the current day.
        String dates = "";
        if (rr.getStartTime() != null) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(rr.getStartTime());
            String end = rr.getUntil() == null ? sdf_year.format(c1.getTime()) : DateUtils.isSameDay(c1, Calendar.getInstance()) ? sdf_month.format(c1.getTime()) : sdf_year.format(c1.getTime());
            dates = end + "起";
        }
        String ends = "";
        // until takes priority over count. With neither an until date nor a positive count, the
        // end phrase stays empty.
        if (rr.getUntil() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(rr.getUntil());
            ends = DateUtils.isSameDay(c, Calendar.getInstance()) ? "直至" + sdf_month.format(c.getTime()) + "结束" : "直至" + sdf_year.format(c.getTime()) + "结束";
        } else if (rr.getCount() > 0) {
            ends = "发生" + rr.getCount() + "次结束";
        }
        // The parts are joined with fixed spaces, so an empty start or end phrase still leaves its
        // space in the text.
        return dates + " " + rs + " 重复 " + ends;
    }

    /**
     * The short form is chosen when the frequency is 0, or when the rule has an interval of at
     * most 1, no count, no until date and at most one weekday. A monthly rule with a month-day
     * value always takes the full form, even when it is otherwise simple. Example: weekly on MON
     * alone, with no end, gives the short form; "MON:WED" gives the full form.
     */
    public static String describeSchedule(Context context, RepeatRule rr, boolean isInTheEditor) {
        if (rr.getFrequency() == 0 || (rr.getInterval() <= 1 && rr.getCount() == 0 && rr.getUntil() == null && RepeatDayUtils.parseWeekdays(rr.getByDay()).size() <= 1)) {
            if (rr.getFrequency() != 31 || !StringUtils.isNotEmpty(rr.getByMonthDay())) {
                return describeBasicRepeat(context, rr, isInTheEditor);
            }
        }
        return describeRecurrence(context, rr, isInTheEditor);
    }

    /**
     * A schedule with repeat type 0 returns its own start time. Any other schedule is expanded
     * alone, the start of the first expanded entry is returned, and the result is 0 when expansion
     * yields nothing.
     */
    public static long nextOccurrenceTime(Schedule sp) {
        if (sp != null && sp.getRepeatType() == 0) {
            return sp.getStartTime().getTime();
        }
        List<Schedule> parents = new ArrayList<>();
        parents.add(sp);
        Calendar calendar = Calendar.getInstance();
        // Expansion starts at 00:00:00.000 of the start day, so an occurrence earlier that same
        // day is still included. A start at 14:30 expands from 00:00.
        calendar.setTimeInMillis(sp.getStartTime().getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Only the first element of the expander's result is used, so the result relies on the
        // order in which expandOccurrences returns entries.
        List<Schedule> sps = new OccurrenceExpander().expandOccurrences(parents, calendar.getTime());
        if (sps.size() > 0) {
            return sps.get(0).getStartTime().getTime();
        }
        return 0;
    }

    /**
     * Both data-access fields are created by the first computeMarks call, with that call's
     * context, and are then reused by every later call and every instance.
     */
    static BirthdayDao birthdays;
    static ScheduleRepository schedules;

    /**
     * An offset of 0 makes computeMarks cover the whole calendar month that contains the given
     * date.
     */
    public static boolean[] getMonthMarks(Context context, Calendar calendar, long scheduleId) {
        return computeMarks(context, calendar, 0, scheduleId);
    }

    /**
     * With offset 0 the window runs from day 1 at 00:00:00 to one second before the next month
     * begins, so a 30-day month ends at day 30, 23:59:59. With any other offset the window starts
     * at the given day's midnight and spans offset days. For example, day 10 with offset 7 runs
     * from day 10, 00:00:00 through day 16, 23:59:59.
     */
    public static boolean[] computeMarks(Context context, Calendar calendar, int offset, long scheduleId) {
        Calendar start = (Calendar) calendar.clone();
        if (offset == 0) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Date queryStart = (Date) start.getTime().clone();
        if (offset == 0) {
            start.add(Calendar.MONTH, 1);
        } else {
            start.add(Calendar.DATE, offset);
        }
        // Stepping back one second makes the end bound fall inside the last day rather than at the
        // next day's midnight.
        start.add(Calendar.SECOND, -1);
        Date queryEnd = (Date) start.getTime().clone();
        // Holds 43 slots. Index 0 is always set to true before returning, and the today check
        // below uses the day of the month as an index, so days are counted from 1.
        boolean[] marks = new boolean[43];
        if (schedules == null) {
            schedules = new ScheduleRepository(context);
        }
        if (birthdays == null) {
            birthdays = BirthdayDao.getInstance(context);
        }
        boolean[] birthdayMarks = birthdays.getMarks(queryStart, queryEnd);
        // birthdayMarks must not be longer than 43, since it is copied without a bound check,
        // unlike monthMarks below.
        for (int i = 0; i < birthdayMarks.length; i++) {
            marks[i] = marks[i] | birthdayMarks[i];
        }
        List<Schedule> parents = schedules.getEventsOverlapping(queryStart, queryEnd);
        // markDays receives the original calendar time and the offset, not the computed window
        // bounds, and its result is merged into the slots up to index 42.
        boolean[] monthMarks = new OccurrenceMarker().markDays(parents, calendar.getTime(), offset);
        for (int i2 = 0; i2 < monthMarks.length && i2 < 43; i2++) {
            marks[i2] = marks[i2] | monthMarks[i2];
        }
        // If today's slot is still unmarked and any overlapping schedule has status 3, that slot
        // is set. The index comes from the system clock's day of the month, not from the calendar
        // argument.
        Calendar cal = Calendar.getInstance();
        if (!marks[cal.get(Calendar.DAY_OF_MONTH)]) {
            for (int i3 = 0; i3 < parents.size(); i3++) {
                Schedule sp = parents.get(i3);
                if (sp != null && sp.getStatus() == 3) {
                    marks[cal.get(Calendar.DAY_OF_MONTH)] = true;
                    break;
                }
            }
        }
        // Slot 0 is set on every return, whatever the inputs were.
        marks[0] = true;
        return marks;
    }

    /**
     * Marks days from schedule occurrences only, with no birthdays, and builds a new repository on
     * each call instead of using the shared static one.
     */
    private static boolean[] queryMarks(Context context, Calendar calendar, int offset, List<Long> filterIds, Date queryStart, Date queryEnd) {
        ScheduleRepository dao = new ScheduleRepository(context);
        List<Schedule> parents = dao.getEventsOverlapping(queryStart, queryEnd);
        return new OccurrenceMarker().markDays(parents, calendar.getTime(), offset);
    }

    /**
     * Builds the one-clause form of a repeat description. The default branch covers code 0 and any
     * unknown frequency. The start time is read first because the lunar texts are derived from it.
     */
    public static String describeBasicRepeat(Context context, RepeatRule rr, boolean isInTheEditor) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(rr.getStartTime());
        LunarCalendar lunarCal = new LunarCalendar(calendar);
        String rs = "";
        switch (rr.getFrequency()) {
            default:
                rs = context.getString(R.string.get_none);
                break;
            case 1:
                rs = context.getString(R.string.meitian);
                break;
            case 5:
                rs = context.getString(R.string.meigegongzuori);
                break;
            case 7: {
                // Only the first parsed weekday is shown. describeSchedule sends weekly rules here
                // only when they have at most one weekday.
                List<Integer> weekdayNums = RepeatDayUtils.parseWeekdays(rr.getByDay());
                String[] weekdays = {"", "日", "一", "二", "三", "四", "五", "六"};
                // An empty weekdayNums gives the bare weekly text. Slot 0 of the array is unused
                // because weekday numbering starts at 1.
                rs = context.getString(R.string.meizhou) + (weekdayNums.isEmpty() ? "" : weekdays[weekdayNums.get(0).intValue()]);
                break;
            }
            case 29:
                // The lunar month comes from the rule's start date, not from any field of the
                // rule.
                rs = context.getString(R.string.nongli) + context.getString(R.string.meiyue) + LunarCalendar.formatLunarMonth(lunarCal.getLunarMonth());
                break;
            case 31:
                // The month field holds a day of the month. Positive values name that day, -1
                // means the last day, and any other value is shown by its absolute value, so -3
                // shows 3. An empty value gives the bare monthly text. A non-numeric value throws
                // NumberFormatException.
                if (!StringUtils.isNotEmpty(rr.getByMonthDay())) {
                    rs = context.getString(R.string.meiyue);
                    break;
                }
                int monthDay = Integer.parseInt(rr.getByMonthDay());
                if (monthDay > 0) {
                    rs = context.getString(R.string.meiyue) + rr.getByMonthDay() + "日";
                    break;
                } else if (monthDay == -1) {
                    rs = "每月最后一天重复";
                    break;
                } else {
                    rs = "每月倒数第" + Math.abs(monthDay) + "日重复";
                    break;
                }
            case 354:
                // The full lunar date of the start time is appended after the nongli and meinian
                // texts.
                rs = context.getString(R.string.nongli) + context.getString(R.string.meinian) + lunarCal.formatLunarDateFull();
                break;
            case 365:
                // Unlike describeRecurrence, which takes the yearly date from the start time, this
                // branch reads byMonth and byMonthDay. byMonth counts from 0, so "0" gives
                // padTwoDigits(1). A null or non-numeric byMonth makes Integer.parseInt throw
                // NumberFormatException.
                rs = context.getString(R.string.meinian) + app.calendar.DateUtils.padTwoDigits(Integer.parseInt(rr.getByMonth()) + 1) + "月" + app.calendar.DateUtils.normalizeTime(rr.getByMonthDay()) + "日";
                break;
        }
        return rs;
    }

    /**
     * Formats the span from the rule's start to start plus duration. The layout differs for events
     * that start and end today, events on a single other day, and events that run across days;
     * focused leaves out the clock times.
     */
    public static String formatTimeRange(boolean focused, RepeatRule rr) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf_hour = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(rr.getStartTime());
        // Duration is in seconds and is multiplied by 1000L, so the sum is done in long
        // arithmetic. Example: a start at 09:00 with duration 5400 ends at 10:30.
        c2.setTimeInMillis(rr.getStartTime().getTime() + (rr.getDuration() * 1000L));
        // This branch is taken only when both the start and the end fall on the current day. It
        // uses the numeric date pattern, and when not focused it joins the two times with " ~ ".
        // The 09:00 + 5400 s example above gives the date, the weekday and then 09:00 and 10:30
        // joined by " ~ ".
        if (DateUtils.isSameDay(c1, c2) && DateUtils.isSameDay(c1, cal)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
            sb.append(sdf.format(c1.getTime()));
            sb.append(" ");
            sb.append(app.calendar.DateUtils.formatWeekShort(c1.get(Calendar.DAY_OF_WEEK)));
            if (focused) {
                if (!DateUtils.isSameDay(c1, c2)) {
                    sb.append(" 开始");
                    sb.append(" - ");
                    sb.append(sdf.format(c2.getTime()));
                    sb.append(" ");
                    sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                    sb.append(" 结束");
                } else {
                    sb.append(" 开始");
                }
            } else if (DateUtils.isSameDay(c1, c2)) {
                // A zero duration makes start and end equal, so only the start time is shown.
                if (c1.getTimeInMillis() == c2.getTimeInMillis()) {
                    sb.append(" ");
                    sb.append(sdf_hour.format(c1.getTime()));
                    sb.append(" 开始");
                } else {
                    sb.append(" ");
                    sb.append(sdf_hour.format(c1.getTime()));
                    sb.append("开始");
                    sb.append(" ~ ");
                    sb.append(sdf_hour.format(c2.getTime()));
                    sb.append("结束");
                }
            } else {
                sb.append(" ");
                sb.append(sdf_hour.format(c1.getTime()));
                sb.append(" 开始");
                sb.append("\n");
                sb.append(sdf.format(c2.getTime()));
                sb.append(" ");
                sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                sb.append(" ");
                sb.append(sdf_hour.format(c2.getTime()));
                sb.append(" 结束");
            }
        } else {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
            sb.append(sdf2.format(c1.getTime()));
            sb.append(" ");
            sb.append(app.calendar.DateUtils.formatWeekShort(c1.get(Calendar.DAY_OF_WEEK)));
            // A start and end on the same day that is not today get the year-month-day pattern.
            // When not focused, the times are joined with " - ".
            if (DateUtils.isSameDay(c1, c2)) {
                if (focused) {
                    if (DateUtils.isSameMonth(c1, c2)) {
                        if (!DateUtils.isSameDay(c1, c2)) {
                            sb.append(" 开始");
                            sdf2.applyPattern("dd日");
                            sb.append(" - ");
                            sb.append(sdf2.format(c2.getTime()));
                            sb.append(" ");
                            sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                            sb.append(" 结束");
                        } else {
                            sb.append(" 开始");
                        }
                    } else {
                        sb.append(" ");
                        sb.append(sdf_hour.format(c1.getTime()));
                        sb.append(" 开始");
                        sb.append("\n");
                        sb.append(sdf2.format(c2.getTime()));
                        sb.append(" ");
                        sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                        sb.append(" ");
                        sb.append(sdf_hour.format(c2.getTime()));
                        sb.append(" 结束");
                    }
                } else if (DateUtils.isSameDay(c1, c2)) {
                    if (c1.getTimeInMillis() == c2.getTimeInMillis()) {
                        sb.append(" ");
                        sb.append(sdf_hour.format(c1.getTime()));
                        sb.append("开始");
                    } else {
                        sb.append(" ");
                        sb.append(sdf_hour.format(c1.getTime()));
                        sb.append("开始");
                        sb.append(" - ");
                        sb.append(sdf_hour.format(c2.getTime()));
                        sb.append("结束");
                    }
                } else {
                    sb.append(" ");
                    sb.append(sdf_hour.format(c1.getTime()));
                    sb.append(" 开始");
                    sb.append("\n");
                    sb.append(sdf2.format(c2.getTime()));
                    sb.append(" ");
                    sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                    sb.append(" ");
                    sb.append(sdf_hour.format(c2.getTime()));
                    sb.append(" 结束");
                }
            } else if (focused) {
                sb.append(" 开始");
                sb.append("\n");
                sb.append(sdf2.format(c2.getTime()));
                sb.append(" ");
                sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                sb.append(" 结束");
            } else {
                sb.append(" ");
                sb.append(sdf_hour.format(c1.getTime()));
                sb.append(" 开始");
                sb.append("\n");
                sb.append(sdf2.format(c2.getTime()));
                sb.append(" ");
                sb.append(app.calendar.DateUtils.formatWeekShort(c2.get(Calendar.DAY_OF_WEEK)));
                sb.append(" ");
                sb.append(sdf_hour.format(c2.getTime()));
                sb.append(" 结束");
            }
        }
        return sb.toString();
    }

    /**
     * Each call builds a new Gson with ScheduleTypeAdapter registered for Schedule, so Schedule
     * values are parsed through that adapter.
     */
    public static Schedule fromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Schedule.class, new ScheduleTypeAdapter());
        return builder.create().fromJson(json, Schedule.class);
    }

    /**
     * Builds one update per reminder, selected by its id, and sends them all in a single
     * applyBatch call. created is removed so the stored creation time stays unchanged.
     * RemoteException and OperationApplicationException are printed and not rethrown, so the
     * caller gets no sign of failure.
     */
    public void batchUpdate(Context context, List<Reminder> items) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm");
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Reminder it : items) {
            ContentValues contentValues = toContentValues(it);
            contentValues.remove("created");
            ops.add(ContentProviderOperation.newUpdate(uri).withValues(contentValues).withSelection("_id = " + it.id, null).build());
        }
        try {
            resolver.applyBatch("alarmclock.calendar.provider.example", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs refreshAlarm on an AsyncTask background thread. The schedule and the context are passed
     * as execute arguments in that order, and doInBackground casts them back by position, so the
     * order of both must match.
     */
    public void refreshAsync(Schedule sp, Context cxt) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... args) {
                Schedule sp = (Schedule) args[0];
                Context context = (Context) args[1];
                refreshAlarm(sp, context);
                return null;
            }
        }.execute(sp, cxt);
    }

    /**
     * Creates one reminder per entry in delays, with that many before-minutes and the schedule's
     * id, user id and uuid. Next alarm and schedule time are not set here; toContentValues writes
     * 0 for them when they are null. insertAll runs synchronously before refreshAsync starts, so
     * the background refresh begins after the rows have been written.
     */
    public void addAlarms(Context context, List<Integer> delays, Schedule mSchedule) {
        List<Reminder> items = new ArrayList<>();
        for (Integer it : delays) {
            int delayMinutes = it.intValue();
            Reminder item = new Reminder();
            item.setBeforeMinutes(delayMinutes);
            Date currentDate = Calendar.getInstance().getTime();
            Date currentDate2 = Calendar.getInstance().getTime();
            item.setCreated(currentDate);
            item.setModified(currentDate2);
            item.setScheduleId(mSchedule.getId());
            item.setUserId(mSchedule.getUserId());
            item.setSyncState("n");
            item.setAlarmId(2);
            item.setScheduleUuid(mSchedule.getUuid());
            items.add(item);
        }
        insertAll(context, items);
        refreshAsync(mSchedule, context);
    }

    /**
     * Builds one insert per reminder, keeping every field including created, and applies them in
     * one batch. Failures are printed and swallowed, as in batchUpdate.
     */
    public void insertAll(Context context, List<Reminder> items) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm");
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Reminder it : items) {
            ContentValues contentValues = toContentValues(it);
            ops.add(ContentProviderOperation.newInsert(uri).withValues(contentValues).build());
        }
        try {
            resolver.applyBatch("alarmclock.calendar.provider.example", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
    }

    // Returns the earliest upcoming alarms, all within one second of the first.
    public List<Reminder> getNextAlarms(Context context) {
        List<Reminder> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Selects rows whose next_alarm lies after the current time, earliest first. readAlarms
        // closes the cursor and returns an empty list when the query gives a null cursor.
        Cursor cur = resolver.query(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), null, "next_alarm > " + System.currentTimeMillis(), null, "next_alarm ASC ");
        List<Reminder> result = readAlarms(cur);
        for (int i = 0; i < result.size(); i++) {
            // Index 0 is always kept, and a later row is kept only when it is less than 1000 ms
            // after the first. Example: 10:00:00.000, 10:00:00.800 and 10:00:01.000 keep the first
            // two.
            if (i == 0 || result.get(i).getNextAlarm().getTime() - result.get(0).getNextAlarm().getTime() < 1000) {
                list.add(result.get(i));
            }
        }
        return list;
    }

    public List<Reminder> getDueAlarms(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // next_alarm > 0 leaves out rows stored with no next alarm, which toContentValues writes
        // as 0, and keeps those whose time has already passed, oldest first.
        Cursor cur = resolver.query(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), null, "next_alarm > 0 AND next_alarm < " + System.currentTimeMillis(), null, "next_alarm ASC ");
        List<Reminder> list = readAlarms(cur);
        cur.close();
        return list;
    }

    /**
     * Returns the first matching row, or null when no row has that id.
     */
    public Reminder getAlarmById(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), null, "_id = " + id, null, null);
        List<Reminder> result = readAlarms(cur);
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public List<Reminder> getAlarmsByScheduleId(Context context, long scheduleId) {
        List<Reminder> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), null, "schedule_id = " + scheduleId, null, null);
        list = readAlarms(cur);
        cur.close();
        return list;
    }

    public List<Reminder> getAlarmsByUuid(Context context, String uuid) {
        List<Reminder> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // The uuid is passed as a bound selection argument, while the schedule id query above
        // builds its number into the selection text.
        Cursor cur = resolver.query(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), null, "schedule_uuid = ?", new String[]{uuid}, null);
        list = readAlarms(cur);
        cur.close();
        return list;
    }

    public void deleteByScheduleId(Context context, long scheduleId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), "schedule_id = " + scheduleId, null);
    }

    /**
     * Deletes every reminder row whose schedule_uuid matches, with the uuid bound as an argument.
     */
    public void deleteByUuid(Context context, String uuid) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm"), "schedule_uuid = ?", new String[]{uuid});
    }

    /**
     * Runs on the calling thread. It refreshes the alarms of the given schedule first and then
     * reschedules all alarms through AlarmUpdater; refreshAsync is the path that does this off the
     * calling thread.
     */
    public void refreshAlarm(Schedule sp, Context cxt) {
        new AlarmUpdater().refresh(cxt, sp);
        AlarmUpdater.rescheduleAll(cxt);
    }

    /**
     * Writes every field except created to the row with the reminder's id, so the creation time
     * stays as stored.
     */
    public void updateAlarm(Context context, Reminder item) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm");
        ContentValues contentValues = toContentValues(item);
        contentValues.remove("created");
        resolver.update(uri, contentValues, "_id = " + item.id, null);
    }

    public void updateAlarmByUuid(Context context, Reminder item) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://alarmclock.calendar.provider.example/name/schedule_alarm");
        ContentValues contentValues = toContentValues(item);
        contentValues.remove("created");
        resolver.update(uri, contentValues, "_id = ?", new String[]{String.valueOf(item.getAlarmUuid())});
    }

    /**
     * Maps Calendar DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday, to the three-letter
     * codes that describeRecurrence reads from byDay. Any other number gives an empty string.
     */
    public static String weekdayCode(int weekday) {
        switch (weekday) {
            case 1:
                return "SUN";
            case 2:
                return "MON";
            case 3:
                return "TUE";
            case 4:
                return "WED";
            case 5:
                return "THU";
            case 6:
                return "FRI";
            case 7:
                return "SAT";
            default:
                return "";
        }
    }
}
