/*
 * Keeps a notification that shows the current week as seven cells: weekday, solar day, a lunar or
 * festival label, a mark dot and an off-day or work-day badge. resetWeekNotification builds and
 * posts it through CalendarNotifyReceiver and schedules the next rebuild for the coming midnight,
 * so the strip advances each night. buildWeekNotification moves a Calendar to the week's first
 * day, taken from the stored setting, and steps it forward one day per cell, calling getDayLabel
 * for each. When AlarmSettings is disabled, the notification is cancelled and null is returned.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;

import app.alarm.BroadcastActions;
import app.alarm.LunarCalendar;
import app.alarm.data.AlarmStore;
import app.calendar.DateUtils;
import app.calendar.LunarCalendarHelper;
import com.miredor.alarmclock.calendar.holiday.HolidayDatabase;
import settings.AlarmSettings;

import java.util.Calendar;
import java.util.Map;

public class WeekCalendarNotifier {

    /**
     * The five id arrays each hold seven views in week order; index i is the cell for the i-th day
     * from the week's first day.
     */
    private static int[] holidayTextIds = {R.id.holiday_text1, R.id.holiday_text2, R.id.holiday_text3, R.id.holiday_text4, R.id.holiday_text5, R.id.holiday_text6, R.id.holiday_text7};

    private static int[] weekTextIds = {R.id.week_text1, R.id.week_text2, R.id.week_text3, R.id.week_text4, R.id.week_text5, R.id.week_text6, R.id.week_text7};

    private static int[] solarTextIds = {R.id.solar_text1, R.id.solar_text2, R.id.solar_text3, R.id.solar_text4, R.id.solar_text5, R.id.solar_text6, R.id.solar_text7};

    private static int[] lunarTextIds = {R.id.lunar_text1, R.id.lunar_text2, R.id.lunar_text3, R.id.lunar_text4, R.id.lunar_text5, R.id.lunar_text6, R.id.lunar_text7};

    private static int[] markIds = {R.id.mark1, R.id.mark2, R.id.mark3, R.id.mark4, R.id.mark5, R.id.mark6, R.id.mark7};

    /** Shows this week's strip (or takes it away when its setting is off) and renews it at midnight. */
    public static void resetWeekNotification(Context context) {
        CalendarNotifyReceiver.post(context, R.id.notify_week_calendar_id, buildWeekNotification(context));
        // Example: called on Tuesday at 23:30, the next run is set for Wednesday at 00:00.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        CalendarNotifyReceiver.schedule(context, BroadcastActions.SETUP_WEEK_NOTIFICATION_ACTION, midnight);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the same resource id that resetWeekNotification posts under.
        notificationManager.cancel(R.id.notify_week_calendar_id);
    }




    private static  int getFirstDay(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        // A missing preference reads as 0 and gives Monday; any other stored value gives Sunday.
        int firstDay =sharedPreferences.getInt("first_day",0);
        if(firstDay==0){
            return Calendar.MONDAY;
        }else{
            return Calendar.SUNDAY;
        }
    }

    /**
     * Picks a label in rising precedence, each later match overwriting the result: the lunar day
     * name, then a weekend remark or a holiday or extra map entry, then a lunar festival, or a
     * solar festival when there is no lunar one.
     */
    public static String getDayLabel(Context context,Calendar calendar,LunarCalendar lunarCalendar){

        HolidayDatabase holidayDatabase=new HolidayDatabase(context);

        int i_day_week=calendar.get(Calendar.DAY_OF_WEEK);
        int day = calendar.get(Calendar.DATE);

        //判断周末是否需要休班
        int statusCodes[] = new int[]{
                HolidayDatabase.getStatusCode(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1) * 2 - 2),
                HolidayDatabase.getStatusCode(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1) * 2 - 1)};

        // Both maps are keyed by the date formatted with util.DateUtils.dateFormat, so a lookup
        // matches only that exact format.
        Map<String, String> holidayMap = holidayDatabase.getHolidayMap(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));

        Map<String, String> extraMap = holidayDatabase.getExtraMap(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));

        String result="";

        //农历
        int dayOfMonth=lunarCalendar.getLunarDay();

        int month=lunarCalendar.getLunarMonth();

        // Leap months take the leap-month length of LunarCalendar.getCurrentYear(), and other
        // months ask getMonthDays for getLunarMonth()+1; the value is used only by
        // getLunarFestival.
        int monthDays=lunarCalendar.isLeapMonth()?LunarCalendar.getLeapMonthDays(LunarCalendar.getCurrentYear()):LunarCalendar.getMonthDays(LunarCalendar.getCurrentYear(),lunarCalendar.getLunarMonth()+1);

        // On the first lunar day the label is the month's name, with "闰" in front for a leap
        // month, instead of the day name; the date set on the calendar stays the same.
        if (dayOfMonth == 1) {
            calendar.set(Calendar.DATE, day);
            lunarCalendar.setSolarDate(calendar);
            result = lunarCalendar.isLeapMonth() ? "闰" + lunarCalendar.toString() : lunarCalendar.toString();
        }else{
            result= LunarCalendar.getLunarDayName(dayOfMonth);
        }


        // The status codes come from two indexes per month, (month+1)*2-2 and (month+1)*2-1; for
        // example March (MONTH 2) uses 4 and 5. A day of the month equal to either code takes the
        // remark path, and the maps are not consulted.
        if (day == statusCodes[0] || day == statusCodes[1]) {
            //周末又被标记为工作日
            String remarks = holidayDatabase.getDayRemark(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, day);
            // Only remarks of two or more characters replace the label; shorter ones leave the
            // lunar text.
            if (remarks.length() > 1) {
                result = remarks;
            }
        } else {
            if (holidayMap.containsKey(util.DateUtils.dateFormat.format(calendar.getTime()))) {
                result = holidayMap.get(util.DateUtils.dateFormat.format(calendar.getTime()));
            } else if (extraMap.containsKey(util.DateUtils.dateFormat.format(calendar.getTime()))) {
                result = extraMap.get(util.DateUtils.dateFormat.format(calendar.getTime()));
            }
        }



        LunarCalendarHelper lunarCalendarHelper=new LunarCalendarHelper();

        String lunarFestival=lunarCalendarHelper.getLunarFestival(month,dayOfMonth,monthDays);
        if(lunarFestival.length()>1){
            // On 1 January, a lunar festival gives way to that day's solar festival.
            if (calendar.get(Calendar.MONTH) + 1 == 1 && day == 1) {
                result=lunarCalendarHelper.getSolarFestival(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),day,i_day_week);
            }else{
                result=lunarFestival;
            }
        }else{
            String solarFestival=lunarCalendarHelper.getSolarFestival(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),day,i_day_week);
            // As with remarks, a festival string shorter than two characters counts as none.
            if(solarFestival.length()>1){
                result=solarFestival;
            }
        }

        return result;
    }

    public static Notification buildWeekNotification(Context context) {
        AlarmSettings alarmSettings = new AlarmSettings(context);
        // A disabled setting removes the strip and returns null before any view is built.
        if (!alarmSettings.isEnabled()) {
            cancelNotification(context);
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_week_layout);
        Calendar calendar = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // set(DAY_OF_WEEK) stays inside the week that starts on the stored first day.
        calendar.setFirstDayOfWeek(getFirstDay(context));
        if (getFirstDay(context) == Calendar.MONDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.MONDAY);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.SUNDAY);
        }
        // Marks are read at index day + 1 below, so index 0 is not read here and the array must
        // hold at least eight entries.
        boolean[] mark = AlarmStore.computeMarks(context, calendar, 7, 0L);
        /*是否包含法定节假日*/
        LunarCalendarHelper lunarCalendarHelper = new LunarCalendarHelper();
        /*标记日期类型*/
        Calendar days = (Calendar) calendar.clone();
        // The day types are computed on a clone, so calendar stays at the first day for the
        // display loop.
        int[] dayTypes = new int[7];
        for (int i = 0; i < 7; i++) {
            dayTypes[i] = lunarCalendarHelper.getDayType(days);
            days.add(Calendar.DATE, 1);
        }
        for (int day = 0; day < 7; day++) {
            // A fresh LunarCalendar is made for each cell, because getDayLabel can move the one it
            // receives.
            LunarCalendar lc = new LunarCalendar(calendar);
            remoteViews.setTextViewText(weekTextIds[day], DateUtils.formatWeekShort(calendar.get(Calendar.DAY_OF_WEEK)));
            remoteViews.setTextViewText(solarTextIds[day], calendar.get(Calendar.DAY_OF_MONTH) + "");

            /*设置农历、节日、节气等*/
            remoteViews.setTextViewText(lunarTextIds[day], getDayLabel(context, calendar, lc));
            if (mark[day + 1]) {
                remoteViews.setImageViewResource(markIds[day], R.drawable.orange_point);
            } else {
                // Resource 0 clears the image, so an unmarked day shows no dot.
                remoteViews.setImageViewResource(markIds[day], 0);
            }
            // Only the cell whose date is today gets the circular background and white text. Every
            // other cell gets both reset, so no cell keeps the today style.
            if (util.DateUtils.daysBetween(Calendar.getInstance(), calendar) == 0) {
                remoteViews.setInt(solarTextIds[day], "setBackgroundResource", R.drawable.today_circular_bg);
                remoteViews.setInt(solarTextIds[day], "setTextColor", Color.parseColor("#ffffff"));
            } else {
                remoteViews.setInt(solarTextIds[day], "setBackgroundResource", 0);
                remoteViews.setInt(solarTextIds[day], "setTextColor", Color.parseColor("#060606"));
            }

            // Day type 1 shows "休" and type 2 shows "班", each in its own text color; any other
            // type hides the badge.
            if (dayTypes[day] == 1) {
                remoteViews.setViewVisibility(holidayTextIds[day], View.VISIBLE);
                remoteViews.setTextViewText(holidayTextIds[day], "休");
                remoteViews.setInt(holidayTextIds[day], "setTextColor", Color.parseColor("#25a337"));
            } else if (dayTypes[day] == 2) {
                remoteViews.setViewVisibility(holidayTextIds[day], View.VISIBLE);
                remoteViews.setTextViewText(holidayTextIds[day], "班");
                remoteViews.setInt(holidayTextIds[day], "setTextColor", Color.parseColor("#ff3535"));
            } else {
                remoteViews.setViewVisibility(holidayTextIds[day], View.GONE);
            }

            // After the seventh step, calendar sits on the first day of the next week.
            calendar.add(Calendar.DATE, 1);
        }


        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.putExtra("notify_week", true);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent clickPendingIntent =
                PendingIntent.getActivity(
                        context,
                        R.id.notify_week_calendar_id,
                        clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CalendarNotifyReceiver.CHANNEL_ID);
        builder
                .setContent(remoteViews)
                .setContentIntent(clickPendingIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setWhen(System.currentTimeMillis())
                .setPriority(0)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.logo);
        Notification notification = builder.build();
        // Assigning flags replaces the builder's flags, the ongoing one included, with
        // FLAG_NO_CLEAR, so clearing all notifications leaves the strip in place.
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }
}
