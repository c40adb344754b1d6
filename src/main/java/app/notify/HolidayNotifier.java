/*
 * Builds a once-a-day notification for a festival or solar term falling on a given date, and arms
 * the 8:00 broadcast that asks for it. buildHolidayNotification reads the day's info from
 * LunarCalendarHelper as a "type,name" pair and looks up a description for the name. It then fills
 * a custom layout whose tap opens either the detail page or the main screen. It returns the
 * Notification for the caller to post; when the day has nothing, it cancels the current one and
 * returns null. The parsed type and name sit in static fields, shared by every caller and kept
 * between calls.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.HolidayDetailActivity;
import com.miredor.alarmclock.calendar.item.HolidayItem;

import app.alarm.BroadcastActions;
import app.alarm.LunarCalendar;
import app.calendar.FestivalInfo;
import app.calendar.LunarCalendarHelper;
import app.data.HolidayResponse;
import util.StringUtils;

import java.lang.reflect.Type;
import java.util.Calendar;

public class HolidayNotifier {
    /**
     * cancelNotification removes only a notification that was posted under this id;
     * buildHolidayNotification itself posts nothing.
     */
    public final static int notifyId=4843231;

    public static String solarTermName="";

    /**
     * First part of the day's info. The string "false" makes the click intent carry a solar
     * month-day date, and any other value a full lunar date. It is replaced only when the split
     * gives at least two parts.
     */
    public static String calendarType="false";

    /** Sets the next morning's (8:00) look for a festival or solar term. */
    public static void resetHolidayNotification(Context context){
        // Example: called at 7:30, the broadcast lands at 8:00 today; called at 8:00 or later, say
        // 9:15, the date moves on one day, so it lands at 8:00 tomorrow and never in the past.
        Calendar time = Calendar.getInstance();
        if (time.get(Calendar.HOUR_OF_DAY) >= 8) {
            time.add(Calendar.DATE, 1);
        }
        time.set(Calendar.HOUR_OF_DAY, 8);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        CalendarNotifyReceiver.schedule(context, BroadcastActions.SHOW_HOLIDAY_NOTIFY_ACTION, time);
    }

    public static void cancelNotification(Context context) {
        NotificationManager mNotificationMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(notifyId);
        }
    }

    private static  String title="";

    public static Notification buildHolidayNotification(Context context, Calendar calendar) {

        // The analytics event is recorded on every call, even when the day has nothing and null is
        // returned.
        StatService.onEvent(context, "通知栏弹节日节气", "通知栏弹节日节气");

        HolidayItem.HolidayDetail holidayDetail=new HolidayItem.HolidayDetail();
        String holidayInfo = new LunarCalendarHelper().getHolidayInfo(context, calendar);
        // Only info holding a comma is treated as "type,name"; example: "true,春节" sets
        // calendarType "true" and solarTermName "春节". Anything without a comma goes to the else
        // branch.
        if (!StringUtils.isEmpty(holidayInfo) && holidayInfo.contains(",")) {
            String[] split = holidayInfo.split(",");
            if(split.length>1){
                calendarType=split[0];
                solarTermName=split[1];
            }

            FestivalInfo holidays = new LunarCalendarHelper().findFestival(context, solarTermName);

            HolidayResponse holiday= null;
            if(holidays!=null){
                // The festival's lunar-date string is parsed as JSON into a HolidayResponse. The
                // first date of its first holiday becomes the description, and a null or empty
                // level on the way leaves the description unset.
                String holidayResponseStr=holidays.getLunarDate();
                if(!StringUtils.isEmpty(holidayResponseStr)){
                    Type type = new TypeToken<HolidayResponse>(){}.getType();
                    Gson myGson = new GsonBuilder()
                            .enableComplexMapKeySerialization()
                            .disableHtmlEscaping()
                            .create();
                    holiday= myGson.fromJson(holidayResponseStr, type);
                }
                if (holiday != null && holiday.getHolidays() != null && holiday.getHolidays().size() > 0) {
                    if (holiday.getHolidays().get(0).getDates() != null&&holiday.getHolidays().get(0).getDates().size()>0) {
                        holidayDetail.setDescription(holiday.getHolidays().get(0).getDates().get(0));
                    }
                }

            }
            holidayDetail.setName(solarTermName);
            holidayDetail.setDate(calendar.getTime());

            // Exact string match of the name against the solar_term array; the result travels only
            // as the is_solar_term extra.
            String[] solarTerms= context.getResources().getStringArray(R.array.solar_term);
            boolean isSolarTerm=false;
            for(int index=0;index<solarTerms.length;index++){
                if(solarTerms[index].equals(solarTermName)){
                    isSolarTerm=true;
                    break;
                }
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.holiday_notify_layout);
            remoteViews.setTextViewText(R.id.holiday_text, "今天是" + solarTermName);
            // An empty description hides the second text line instead of leaving a blank row.
            if(StringUtils.isEmpty(holidayDetail.getDescription())){
                remoteViews.setViewVisibility(R.id.des,View.GONE);
            }else{
                remoteViews.setViewVisibility(R.id.des,View.VISIBLE);
                remoteViews.setTextViewText(R.id.des,holidayDetail.getDescription());
            }


            // Dog days and the nine-day periods of winter open the main screen instead of the detail page
            boolean isHoliday=true;
            // The dog-day and nine-period markers are searched in the whole info string, type part
            // included.
            if(!StringUtils.isEmpty(holidayInfo)){

                if(holidayInfo.contains("初伏")
                        ||holidayInfo.contains("中伏")
                        ||holidayInfo.contains("末伏")
                        ||holidayInfo.contains("一九")
                        ||holidayInfo.contains("二九")
                        ||holidayInfo.contains("三九")
                        ||holidayInfo.contains("四九")
                        ||holidayInfo.contains("五九")
                        ||holidayInfo.contains("六九")
                        ||holidayInfo.contains("七九")
                        ||holidayInfo.contains("八九")
                        ||holidayInfo.contains("九九")){
                    isHoliday=false;
                }

            }

            Intent clickIntent=new Intent();

            if(isHoliday){
                clickIntent.setClass(context, HolidayDetailActivity.class);

            }else{
                clickIntent.setClass(context, MainActivity.class);
            }
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            clickIntent.putExtra("name",solarTermName);
            clickIntent.putExtra("is_from_notify",true);
            clickIntent.putExtra("is_solar_term",isSolarTerm);
            // Example: MONTH 2 and DATE 5 give "3月5日", because 2+1 is added as ints before the
            // string concatenation starts.
            if(calendarType.equals("false")){
                clickIntent.putExtra("date", calendar.get(Calendar.MONTH)+1+"月"+calendar.get(Calendar.DATE)+"日");
            }else{
                LunarCalendar lunarCalendar=new LunarCalendar(calendar);
                clickIntent.putExtra("date",lunarCalendar.formatLunarDateFull());
            }

            clickIntent.setAction("android.intent.action.MAIN");
            clickIntent.addCategory("android.intent.category.LAUNCHER");
            // setFlags replaces the flag added earlier, so the intent ends with NEW_TASK plus
            // RESET_TASK_IF_NEEDED.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


            // A fixed request code with FLAG_UPDATE_CURRENT means each build overwrites the extras
            // of the same pending intent, so a tap always carries the latest build's name and
            // date.
            PendingIntent clickPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            R.id.notify_id,
                            clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            remoteViews.setOnClickPendingIntent(R.id.notify_id, clickPendingIntent);

            if(!StringUtils.isEmpty(solarTermName)){
                title=solarTermName;
            }else{
                title=context.getResources().getString(R.string.app_name1);
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, CalendarNotifyReceiver.CHANNEL_ID);
            builder
                    .setContentIntent(clickPendingIntent)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(0)
                    .setOngoing(true)
                    .setContent(remoteViews)
                    .setSmallIcon(R.mipmap.logo);
            Notification notification = builder.build();
            // Assigning flags replaces every flag the builder set, including the one from
            // setOngoing(true), so the result carries only auto-cancel and disappears when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            return notification;

        } else {
            // A day without comma-separated info clears any holiday notification left from an
            // earlier day.
            cancelNotification(context);
        }
        return null;
    }


}
