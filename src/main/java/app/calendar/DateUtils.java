/*
 * Static helpers that turn week numbers, times and dates into Chinese labels and zero-padded
 * strings, and pull fields out of "yyyy-MM-dd HH:mm" style strings by fixed character offsets. The
 * resolve and locate methods parse those fields and build integer keys such as
 * year*10000+month*100+day. They compare these keys with bounds taken from LunarCalendar and
 * return 0 when the date is before the range and 32 when it is after. Inside the range they return
 * a day position, or -1 in some locate cases. The class has no fields, and each method that
 * formats builds its own SimpleDateFormat.
 */
package app.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import app.alarm.LunarCalendar;

/**
 * ClassName:DateUtils
 * Description: 日期工具类，提供日期格式化、解析、周计算等功能
 */
public class DateUtils {
    /**
     * Index 1 gives 日 and 7 gives 六, matching Calendar.DAY_OF_WEEK values from SUNDAY (1) to
     * SATURDAY (7); 0 yields "周" alone, and values outside 0–7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String formatWeekShort(int week) {
        String weekStr[] = { "", "日", "一", "二", "三", "四", "五", "六" };
        return "周" + weekStr[week];
    }
    /**
     * Uses the same table as formatWeekShort with the 星期 prefix, so 2 gives 星期一.
     */
    public static final String formatWeekLong(int week) {
        String weekStr[] = { "", "日", "一", "二", "三", "四", "五", "六" };
        return "星期" + weekStr[week];
    }
    /**
     * The year comes from the static LunarCalendar.getLunarYear(), not from cal. The month is
     * zero-based and is shifted by one, so month 0, day 5 gives "<year>-01-05 00:00:00".
     */
    public static final String formatDayStart(LunarCalendar cal) {
        return LunarCalendar.getLunarYear() + "-" + DateUtils.padTwoDigits(cal.getLunarMonth() + 1) + "-" + DateUtils.padTwoDigits(cal.getLunarDay())
                + " 00:00:00";
    }
    /**
     * Calendar.MONTH counts from 0, hence the +1: month 0, day 5 gives "<year>-01-05 00:00:00",
     * read in the calendar's own time zone.
     */
    public static final String formatCalendarDayStart(Calendar cal) {
        return cal.get(Calendar.YEAR) + "-" + DateUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "-"
                + DateUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + " 00:00:00";
    }
    /**
     * Only values below 10 get a zero: 7 gives "07", 12 stays "12", 123 stays three digits, and -3
     * becomes "0-3".
     */
    public static final String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }
    /**
     * 标准化时间格式，确保为HH:MM
     * @param time 原始时间字符串
     * @return 格式化后的时间字符串
     */
    public static final String normalizeTime(String time) {
        // A longer string is cut to the text between its first space and its last colon, so
        // "yyyy-MM-dd 9:5:00" becomes "9:5"; with no space the cut starts at index 0, a string
        // with no colon makes substring throw, and a null time throws here.
        if (time.length() > 5) {
            time = time.substring(time.indexOf(" ", 0) + 1, time.lastIndexOf(":"));
        }
        // A colon at index 1 means a one-digit hour, so "9:5" becomes "09:5".
        if (time.indexOf(":", 0) == 1) {
            time = "0" + time;
        }
        // Exactly one character after the colon means a one-digit minute, so "09:5" becomes
        // "09:05".
        if (time.length() - time.indexOf(":", 0) == 2) {
            time = time.substring(0, time.indexOf(":", 0) + 1) + "0" + time.substring(time.indexOf(":", 0) + 1);
        }
        return time;
    }
    /**
     * Reads only the characters at even indexes, so it expects single digits separated by one
     * character: "2,4" gives "一,三". Each digit indexes the same table as formatWeekShort, and a
     * digit above 7 or a non-digit throws. A null input returns "".
     */
    public static String weekdayList(String weekdayStr) {
        String strTmp = "";
        if (weekdayStr == null) {
            return "";
        }
        String weekStr[] = { "", "日", "一", "二", "三", "四", "五", "六" };
        for (int index = 0; index < weekdayStr.length(); index += 2) {
            if (index > 0) {
                strTmp += ",";
            }
            strTmp += weekStr[weekdayStr.charAt(index) - '0'];
        }
        return strTmp;
    }
    /**
     * 按年月日生成日期字符串
     * @param createDate 日期毫秒数
     * @return yyyyMMdd格式字符串
     */
    public static String formatDateYmd(Long createDate) {
        // Both null and -1 give ""; any other value is formatted in the device default time zone.
        if (createDate == null || createDate == -1) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(createDate);
        return sdf.format(cal.getTime());
    }
    /**
     * The offsets assume the yyyy-MM-dd HH:mm layout, where characters 8–9 hold the day. A shorter
     * string throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException;
     * the other parse helpers behave the same way.
     */
    public static final int parseDayOfMonth(String dateTime) {
        return Integer.parseInt(dateTime.substring(8, 10));
    }
    /**
     * 比较 dateTime 的 年*100+月 与 month*100+day：较小返回0，较大返回32，否则返回日
     */
    public static final int resolveDayStatus(String dateTime, int day, int month) {
        int nYear = 0;
        int nMonth = 0;
        int setDate = 0;
        nYear = DateUtils.parseYear(dateTime);
        nMonth = DateUtils.parseMonth(dateTime);
        if (nYear * 100 + nMonth < month * 100 + day) {
            setDate = 0;
        } else if (DateUtils.parseYear(dateTime) * 100 + DateUtils.parseMonth(dateTime) > month * 100 + day) {
            setDate = 32;
        } else {
            // Reached only when both keys are equal; the result is then the day digits at offsets
            // 8–9.
            setDate = Integer.parseInt(dateTime.substring(8, 10));
        }
        return setDate;
    }
    /**
     * 获取一个yyyy-MM-dd HH:mm时间格式化对象
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat createMinuteFormat() {
        // Each call builds a new instance because SimpleDateFormat keeps mutable state and is not
        // thread-safe; the zone is the device default at the time of the call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TimeZone zn = Calendar.getInstance().getTimeZone();
        simpleDateFormat.setTimeZone(zn);
        return simpleDateFormat;
    }
    public static final int parseHour(String dateTime) {
        // Offsets 11–12 hold the hour in the yyyy-MM-dd HH:mm layout.
        return Integer.parseInt(dateTime.substring(11, 13));
    }
    /**
     * 计算日期在起止日期范围内的天数位置：早于起始返回0，晚于结束返回32
     */
    public static final int locateDayInRange(String dateTime, LunarCalendar startDate, LunarCalendar endDate, int lastDay) {
        int day = 0;
        int nYear = 0;
        int nMonth = 0;
        int nDay = 0;
        nYear = DateUtils.parseYear(dateTime);
        nMonth = DateUtils.parseMonth(dateTime);
        nDay = DateUtils.parseDayOfMonth(dateTime);
        // The key orders dates as plain integers: year Y, month 3, day 7 gives Y*10000+307, so any
        // later day gives a larger key.
        long thisTime = nYear * 10000 + nMonth * 100 + nDay;
        // Both bounds take their year from LunarCalendar.getLunarYear(), and their months are
        // zero-based.
        if (thisTime < LunarCalendar.getLunarYear() * 10000 + (startDate.getLunarMonth() + 1) * 100 + startDate.getLunarDay()) {
            day = 0;
        } else if (thisTime > LunarCalendar.getLunarYear() * 10000 + (endDate.getLunarMonth() + 1) * 100 + endDate.getLunarDay()) {
            day = 32;
        } else {
            // Inside the range, a date in the start's month counts from the start day: start day
            // 20 and date day 25 give 6, and the start day itself gives 1. The start month is
            // tested first, so this branch wins when start and end share a month.
            if (dateTime.contains(LunarCalendar.getLunarYear() + "-" + DateUtils.padTwoDigits(startDate.getLunarMonth() + 1) + "-")) {
                day = DateUtils.parseDayOfMonth(dateTime) - startDate.getLunarDay() + 1;
            } else if (dateTime.contains(LunarCalendar.getLunarYear() + "-" + DateUtils.padTwoDigits(endDate.getLunarMonth() + 1) + "-")) {
                // A date in the end's month counts back from lastDay: lastDay 40, end day 10 and
                // date day 8 give 38, and the end day itself gives lastDay.
                day = lastDay - (endDate.getLunarDay() - DateUtils.parseDayOfMonth(dateTime));
            } else {
                // An in-range date in neither the start month nor the end month gives -1.
                day = -1;
            }
        }
        return day;
    }
    /**
     * Compares month*100+day only and ignores the year. When the start is in December (zero-based
     * month 11), both the end bound and every date outside month 12 get 10000 added, so the next
     * months sort after December. With start 20 Dec and end 10 Jan, a date on 5 Jan gives 10105,
     * which falls between 1220 and 10110.
     */
    public static final int locateDayInYearWrap(String dateTime, LunarCalendar startDate, LunarCalendar endDate) {
        int day = 0;
        int nMonth = 0;
        int nDay = 0;
        nMonth = DateUtils.parseMonth(dateTime);
        nDay = DateUtils.parseDayOfMonth(dateTime);
        long thisTime = nMonth * 100 + nDay;
        if (startDate.getLunarMonth() == 11 && DateUtils.parseMonth(dateTime) != 12) {
            thisTime += 10000;
        }
        if (thisTime < (startDate.getLunarMonth() + 1) * 100 + startDate.getLunarDay()) {
            day = 0;
        } else if (thisTime > (startDate.getLunarMonth() == 11 ? 10000 : 0) + (endDate.getLunarMonth() + 1) * 100 + endDate.getLunarDay()) {
            day = 32;
        } else {
            if (dateTime.contains("-" + DateUtils.padTwoDigits(startDate.getLunarMonth() + 1) + "-")) {
                // Only dates in the start month get a position, computed as date day − start day +
                // 1; other in-range dates give -1, including those in the end month.
                day = DateUtils.parseDayOfMonth(dateTime) - startDate.getLunarDay() + 1;
            } else {
                day = -1;
            }
        }
        return day;
    }
    /**
     * Uses the same keys and branches as locateDayInRange but tests the upper bound first, so if
     * the start lies after the end, a date after the end but before the start gives 32 rather than
     * 0.
     */
    public static final int locateDayInSpan(String dateTime, LunarCalendar startDate, LunarCalendar endDate, int lastDay) {
        int day = 0;
        int nYear = 0;
        int nMonth = 0;
        int nDay = 0;
        nYear = DateUtils.parseYear(dateTime);
        nMonth = DateUtils.parseMonth(dateTime);
        nDay = DateUtils.parseDayOfMonth(dateTime);
        long thisTime = nYear * 10000 + nMonth * 100 + nDay;
        if (thisTime > LunarCalendar.getLunarYear() * 10000 + (endDate.getLunarMonth() + 1) * 100 + endDate.getLunarDay()) {
            day = 32;
        } else if (thisTime < LunarCalendar.getLunarYear() * 10000 + (startDate.getLunarMonth() + 1) * 100 + startDate.getLunarDay()) {
            day = 0;
        } else {
            if (dateTime.contains(LunarCalendar.getLunarYear() + "-" + DateUtils.padTwoDigits(startDate.getLunarMonth() + 1) + "-")) {
                day = DateUtils.parseDayOfMonth(dateTime) - startDate.getLunarDay() + 1;
            } else if (dateTime.contains(LunarCalendar.getLunarYear() + "-" + DateUtils.padTwoDigits(endDate.getLunarMonth() + 1) + "-")) {
                day = lastDay - (endDate.getLunarDay() - DateUtils.parseDayOfMonth(dateTime));
            } else {
                day = -1;
            }
        }
        return day;
    }
    /**
     * 计算日期在可能跨年的起止范围内的天数位置，只按结束月份计算
     */
    public static final int locateDayInWrapSpan(String dateTime, LunarCalendar startDate, LunarCalendar endDate, int lastDay) {
        int day = 0;
        long thisTime = DateUtils.parseMonth(dateTime) * 100 + DateUtils.parseDayOfMonth(dateTime);
        // Applies the same December shift as locateDayInYearWrap so that the range can run across
        // the year end.
        if (startDate.getLunarMonth() == 11 && DateUtils.parseMonth(dateTime) != 12) {
            thisTime += 10000;
        }
        if (thisTime > (startDate.getLunarMonth() == 11 ? 10000 : 0) + (endDate.getLunarMonth() + 1) * 100 + endDate.getLunarDay()) {
            day = 32;
        } else if (thisTime < (startDate.getLunarMonth() + 1) * 100 + startDate.getLunarDay()) {
            day = 0;
        } else {
            // Only the end month is matched. With start 20 Dec, end 10 Jan and lastDay 22, a date
            // on 8 Jan gives 22 − (10 − 8) = 20, while a date on 25 Dec gives -1.
            if (dateTime.contains("-" + DateUtils.padTwoDigits(endDate.getLunarMonth() + 1) + "-")) {
                day = lastDay - (endDate.getLunarDay() - DateUtils.parseDayOfMonth(dateTime));
            } else {
                day = -1;
            }
        }
        return day;
    }
    public static final int parseSecond(String dateTime) {
        // Reads offsets 14–15, the two digits after the colon that follows the hour in a
        // yyyy-MM-dd HH:mm string.
        return Integer.parseInt(dateTime.substring(14, 16));
    }
    public static final int parseMonth(String dateTime) {
        return Integer.parseInt(dateTime.substring(5, 7));
    }
    /**
     * Returns today's date in the device default zone as yyyy-MM-dd, the layout that parseYear,
     * parseMonth and parseDayOfMonth read.
     */
    public static String currentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = sdf.format(Calendar.getInstance().getTime());
        return date1;
    }
    public static final int parseYear(String dateTime) {
        return Integer.parseInt(dateTime.substring(0, 4));
    }
    /**
     * Keeps commas, turns '1' into 7 and any other digit d into d−1, so "1,2,7" gives "7,1,6". The
     * subtraction yields an int and is appended as a number, so '0' gives "-1". A null input
     * returns "".
     */
    public static final String convertWeekCodes(String weekdays) {
        String tmpStr = "";
        if (weekdays == null) {
            return "";
        }
        for (int i = 0; i < weekdays.length(); i++) {
            if (weekdays.charAt(i) == ',') {
                tmpStr += ",";
            } else if (weekdays.charAt(i) == '1') {
                tmpStr += "7";
            } else {
                tmpStr += weekdays.charAt(i) - '1';
            }
        }
        return tmpStr;
    }
}
