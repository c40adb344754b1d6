/*
 * Works out when the next alarm should ring and registers one wake-up broadcast with AlarmManager
 * for that moment. getNextAlarmTime walks the stored alarms and computes each enabled one's next
 * ring time by its repetition rule: a fixed interval, every day, listed weekdays, or once. It
 * filters candidate days through isRingDay and folds in the earliest pending snooze from
 * getNextDelayedAlarm. refreshAlarm then cancels whatever was registered before and registers the
 * new time if it lies in the future. The snooze list and the alarm list are each kept in two
 * stores, ProviderPrefs and a SharedPreferences file; the ProviderPrefs copy is read first and
 * both are written.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.AlarmStorage;

import app.calendar.LunarCalendarHelper;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public class AlarmScheduler {


    /**
     * Returns a fresh empty AlarmMessage for a null input, otherwise the one Gson builds from the
     * object's JSON text.
     */
    private AlarmMessage parseAlarmMessage(JSONObject jsonObject) {
        AlarmMessage alarmMessagev1 = new AlarmMessage();
        if (jsonObject != null) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();

            // The TypeToken only captures the target type; for this non-generic class it gives the
            // same result as passing AlarmMessage.class.
            final Type type = new TypeToken<AlarmMessage>() {
            }.getType();
            alarmMessagev1 = gson.fromJson(jsonObject.toString(), type);
        }
        return alarmMessagev1;
    }

    /**
     * Action of the broadcast intent that scheduleAlarm registers; a receiver matches the fired
     * broadcast by this exact text.
     */
    public static final String ALARM_ACTION = "alarmcolck_alarm_action";
    /**
     *
     *    上下2个小时闹钟回添加到同一时间段里面
     *    按小时来进行计算
     *
     * */
    public static final long WINDOW_MILLIS = 2 * 60 * 60 * 1000L;

    //获取稍后提醒时间
    public static long getNextDelayedAlarm(Context context, String uuid) {
        //获取稍后提醒的闹钟
        SharedPreferences sharedPrefs = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", android.content.Context.MODE_PRIVATE);

        // Returns the earliest snooze time not before the current minute, in epoch milliseconds,
        // or 0 if there is none. It skips the entry whose uuid equals uuid; an empty uuid skips
        // none. It also rewrites both stored snooze lists so they keep only the entries it
        // counted, dropping closed, used-up, past and skipped ones.
        ProviderPrefs.init(context);

        // The ProviderPrefs copy wins; the SharedPreferences copy is read only when the first is
        // null or empty.
        String alarmList = ProviderPrefs.getString("delay_alarms", null);

        if (StringUtils.isEmpty(alarmList)) {
            alarmList = sharedPrefs.getString("delay_alarm", null);
        }
        // Nothing stored in either place: return 0 without rewriting either store.
        if (StringUtils.isEmpty(alarmList)) {
            return 0;
        }
        //遍历
        long nextRingTime = 0;
        try {
            JSONArray resultArray = new JSONArray();
            Calendar alarmCalendar;
            // A malformed list, a non-object element, or an open, unused entry missing year,
            // month, day, hour or minute throws JSONException. The catch then skips the rewrite
            // and returns whatever minimum was found before the throw.
            JSONArray temp = new JSONArray(alarmList);
            for (int i = 0; i < temp.length(); i++) {
                JSONObject jsonObject = temp.getJSONObject(i);
                // The entry named by uuid is left out of both the result and the rewritten list,
                // so passing a snooze's uuid removes it from storage.
                if (!StringUtils.isEmpty(uuid) && jsonObject.has("uuid") && uuid.equals(jsonObject.getString("uuid"))) {
                    continue;
                }
                boolean isOpen = false;
                // A missing open key counts as closed, and closed entries are dropped from
                // storage.
                if (jsonObject.has("open") && jsonObject.getBoolean("open")) {
                    isOpen = true;
                }
                boolean isFuture = true;
                // ringsNum above remindLaterNum marks the snooze as used up. For example, 3 and 2
                // give isFuture false, while 2 and 2 keep it. If either key is missing, the entry
                // is kept.
                if (isOpen && jsonObject.has("ringsNum") && jsonObject.has("remindLaterNum") && (jsonObject.getInt("ringsNum") > jsonObject.getInt("remindLaterNum"))) {
                    isFuture = false;
                }
                if (isOpen && isFuture) {
                    alarmCalendar = Calendar.getInstance();
                    // The stored month is 1-based, Calendar's is 0-based.
                    alarmCalendar.set(jsonObject.getInt("year"), jsonObject.getInt("month") - 1, jsonObject.getInt("day"), jsonObject.getInt("hour"), jsonObject.getInt("minute"), 0);
                    //又叕擦除秒和毫秒
                    alarmCalendar.set(Calendar.MILLISECOND, 0);
                    alarmCalendar.set(Calendar.SECOND, 0);

                    // Both calendars are cut to the minute, so a snooze set for the current minute
                    // gives a difference of 0 and still counts.
                    Calendar currentCalendar= Calendar.getInstance();
                    currentCalendar.set(Calendar.MILLISECOND, 0);
                    currentCalendar.set(Calendar.SECOND, 0);

                    long temp_delayed_alarm = alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();

                    // Only entries not earlier than the current minute are written back, and the
                    // smallest of their times becomes the result, with 0 meaning none found yet.
                    if (temp_delayed_alarm >= 0) {
                        resultArray.put(jsonObject);
                        if (nextRingTime == 0 || nextRingTime > alarmCalendar.getTimeInMillis()) {
                            nextRingTime = alarmCalendar.getTimeInMillis();
                        }
                    }
                }
            }

            // An empty result is stored as an empty string rather than "[]", which the isEmpty
            // checks above then read as no list at all.
            String jsonArrayStr = "";
            if (resultArray.length() > 0)
                jsonArrayStr = resultArray.toString();
            //存储delayed
            ProviderPrefs.putString("delay_alarms", jsonArrayStr);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("delay_alarm", jsonArrayStr);
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return nextRingTime;

    }

    /**
     * Returns the earliest upcoming ring time in epoch milliseconds over all stored alarms that
     * are open and not marked notRingFlag. A future snooze replaces it when earlier; 0 means
     * neither gave a time. Each alarm starts from today at its hour and minute, with seconds and
     * milliseconds cleared, and is moved forward by the rule its repetition string selects.
     */
    public static long getNextAlarmTime(Context context) {
        //获取所有的闹钟
        List<AlarmMessage> applyAlarmList = AlarmStorage.loadAlarms(context, false);

        //遍历
        long nextRingTime = 0;
        // A null or empty alarm list leaves nextRingTime at 0, so only a snooze can set the
        // result.
        if (applyAlarmList != null && applyAlarmList.size() > 0) {
            for (int i = 0; i < applyAlarmList.size(); i++) {
                //获取集合
                AlarmMessage alarmMessage = applyAlarmList.get(i);
                //判断开启状态
                if (alarmMessage.open && !alarmMessage.notRingFlag) {
                    //获取重复
                    String repetition = alarmMessage.repetition;
                    // Today at the alarm's hour and minute.
                    Calendar alarmCalendar = Calendar.getInstance();
                    // set changes only hour and minute and keeps today's date, so a time already
                    // passed today is moved forward by the branch rules below.
                    alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    alarmCalendar.set(Calendar.MINUTE, alarmMessage.minute);
                    //又叕擦除秒和毫秒
                    alarmCalendar.set(Calendar.MILLISECOND, 0);
                    alarmCalendar.set(Calendar.SECOND, 0);
                    //日历--当前
                    // Not rounded to the minute: an alarm of the current minute has rung already.
                    Calendar currentCalendar = Calendar.getInstance();
                    //星期几：周一为0，周日为6
                    int dayOfWeekTime = currentCalendar.get(Calendar.DAY_OF_WEEK);
                    // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7; this maps it to
                    // Monday 0 through Sunday 6. For example, Wednesday 4 becomes 2 and Sunday 1
                    // becomes 6, the same scale the weekday lists below are compared on.
                    if (dayOfWeekTime == 1) {
                        dayOfWeekTime = 6;
                    } else {
                        dayOfWeekTime -= 2;
                    }
                    //重复
                    if (!StringUtils.isEmpty(repetition)) {
                        if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {
                            // From the stored start (1-based month) on, every interval ("9": every
                            // whole 30 days in calendar months), the first time not before now.
                            long futureTimeInterval = alarmMessage.futureTimeInterval;
                            Calendar ring = Calendar.getInstance();
                            ring.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, 0);
                            ring.set(Calendar.MILLISECOND, 0);
                            // The interval in whole 30-day units, truncated: 60 days gives 2 and
                            // 45 days gives 1. For "9" with an interval under 30 days, this is 0
                            // and the loop adds raw milliseconds instead.
                            int months = (int) (futureTimeInterval / (30 * 24 * 3600 * 1000L));
                            // A zero or negative interval ends the loop at once and leaves the
                            // stored start unchanged. For example, a start at 08:00 yesterday with
                            // a one-day interval steps once, to 08:00 today.
                            while (ring.getTimeInMillis() < currentCalendar.getTimeInMillis() && futureTimeInterval > 0) {
                                if (repetition.equals("9") && months > 0) {
                                    ring.add(Calendar.MONTH, months);
                                } else {
                                    ring.setTimeInMillis(ring.getTimeInMillis() + futureTimeInterval);
                                }
                            }
                            // Needed because the loop can stop on a past time when the interval is
                            // not positive; such a time gives no candidate.
                            if (ring.getTimeInMillis() >= currentCalendar.getTimeInMillis()
                                    && (nextRingTime == 0 || nextRingTime > ring.getTimeInMillis())) {
                                nextRingTime = ring.getTimeInMillis();
                            }
                        } else {
                            // Only this exact text matches; the same seven days written in another
                            // order go to the per-weekday branch below.
                            if ("6,5,4,3,2,1,0".equals(repetition)) {
                                //每天: the first day from the next ring on that the alarm rings on
                                if (alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() < 0) {
                                    alarmCalendar.add(Calendar.DATE, 1);
                                }
                                // For alarms without workClock, isRingDay always returns true and
                                // this loop never runs; for workday alarms it walks forward to the
                                // next day that passes the check.
                                while (!isRingDay(alarmMessage, alarmCalendar)) {
                                    alarmCalendar.add(Calendar.DATE, 1);
                                }
                                if (nextRingTime == 0 || nextRingTime > alarmCalendar.getTimeInMillis()) {
                                    nextRingTime = alarmCalendar.getTimeInMillis();
                                }
                            } else {
                                //周,转化当前时间
                                String[] dates = repetition.split(",");
                                for (int j = 0; j < dates.length; j++) {
                                    // Each listed day gets its own clone: the next such weekday
                                    // at the alarm's time, today only if that time is still ahead.
                                    Calendar tempAlarmCalendar = (Calendar) alarmCalendar.clone();
                                    // Days ahead to the listed weekday, modulo 7. With today
                                    // Wednesday (2) and Monday (0) listed, (0 - 2 + 7) % 7 = 5
                                    // days on; Wednesday listed gives 0, today. A non-numeric
                                    // entry throws NumberFormatException, which this method does
                                    // not catch.
                                    tempAlarmCalendar.add(Calendar.DATE, (Integer.valueOf(dates[j]) - dayOfWeekTime + 7) % 7);
                                    // Compared with the live clock, so a time equal to now also
                                    // moves a week ahead. For example, a Wednesday 07:00 entry
                                    // seen on Wednesday at 07:30 becomes next Wednesday.
                                    if (tempAlarmCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
                                        tempAlarmCalendar.add(Calendar.DATE, 7);
                                    }
                                    if(isRingDay(alarmMessage, tempAlarmCalendar)) {
                                        if (nextRingTime == 0 || nextRingTime > tempAlarmCalendar.getTimeInMillis()) {
                                            nextRingTime = tempAlarmCalendar.getTimeInMillis();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //不重复: the next time the clock shows the alarm's time, as the editor saves it
                        if (alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() < 0) {
                            alarmCalendar.add(Calendar.DATE, 1);
                        }
                        if (nextRingTime == 0 || nextRingTime > alarmCalendar.getTimeInMillis()) {
                            nextRingTime = alarmCalendar.getTimeInMillis();
                        }
                    }
                }

            }
        }
        //判断闹钟
        long delayedAlarm = getNextDelayedAlarm(context,"");
        // The snooze wins only when it is strictly in the future and either no alarm time was
        // found or it is strictly earlier.
        if (delayedAlarm > System.currentTimeMillis() && (nextRingTime == 0 || delayedAlarm < nextRingTime)) {
            nextRingTime = delayedAlarm;
        }
        //如果没有没有”今天以后”，忽略
        return nextRingTime;
    }

    /**
     * Returns true for a null message or one without workClock. Otherwise getDayType decides: 1
     * gives false, 2 gives true, and any other value counts Monday to Friday as ring days.
     */
    public static boolean isRingDay(AlarmMessage alarmMessage, Calendar calendar){
        if(alarmMessage != null && alarmMessage.workClock){
            LunarCalendarHelper lunarCalendarHelper = new LunarCalendarHelper();
            // 1: 休息日, 2: 工作日, 其他按周末判断
            int type = lunarCalendarHelper.getDayType(calendar);
            if(type == 1){
                return false;
            } else if(type == 2){
                return true;
            } else{
                // DAY_OF_WEEK minus 1 puts Sunday at 0 and Saturday at 6, the two values that
                // return false.
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                return !(week == 6 || week == 0);
            }
        }
        return true;
    }

    /**
     * Registers, or with cancel true removes, an RTC_WAKEUP alarm that broadcasts ALARM_ACTION at
     * nextRingTime; nextRingTime is not used when cancelling. Each API range uses its own
     * request-code id, and PendingIntents with different request codes are distinct, so a cancel
     * removes only what the same branch registered.
     */
    public static void scheduleAlarm(Context context, long nextRingTime, boolean cancel) {
        //广播接收者intent
        Intent intent = new Intent(ALARM_ACTION);
        final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire even while the device is in
        // Doze idle mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                //延迟意向
                PendingIntent pIntent = PendingIntent.getBroadcast(context, R.id.clock_alarm_exact_allow_idle_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    //大于当前时间，设置提醒
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextRingTime, pIntent);
                } else {
                    alarmMgr.cancel(pIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//19
            try {
                //延迟意向
                PendingIntent pIntent = PendingIntent.getBroadcast(context, R.id.clock_alarm_exact_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    //大于当前时间，设置提醒
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextRingTime, pIntent);
                } else {
                    alarmMgr.cancel(pIntent);
                }

                // On API 19 to 22, a second alarm with its own request code is also set. The
                // system may deliver it anywhere from nextRingTime up to WINDOW_MILLIS later, on
                // top of the exact one.
                PendingIntent windowIntent = PendingIntent.getBroadcast(context, R.id.clock_alarm_window_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    //大于当前时间，设置提醒
                    alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, nextRingTime, WINDOW_MILLIS, windowIntent);
                } else {
                    alarmMgr.cancel(windowIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // FLAG_CANCEL_CURRENT discards any earlier PendingIntent under this request code
                // before a new one is made.
                PendingIntent pIntent = PendingIntent.getBroadcast(context, R.id.clock_alarm_id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (!cancel) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextRingTime, pIntent);
                    } else {
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, nextRingTime, pIntent);
                    }
                } else {
                    alarmMgr.cancel(pIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always cancels the current registration first, so a disabled or deleted alarm no longer
     * fires. A new one is registered only when the computed time is in the future; a result of 0
     * leaves none. The computation also prunes the stored snooze list.
     */
    public static void refreshAlarm(Context context) {
        long nextRingTime = AlarmScheduler.getNextAlarmTime(context);
        scheduleAlarm(context, 0, true);
        if (nextRingTime > System.currentTimeMillis()) {
            scheduleAlarm(context, nextRingTime, false);
        }
    }


    /**
     * If the alarm's stored time is past, moves it forward, then writes it into the stored alarm
     * list entry with the same id. It sends a BroadcastAction intent with the new date and time
     * and writes the list back to both stores. If no id matches, the list is stored unchanged but
     * the broadcast is still sent.
     */
    private void advanceAlarm(Context context, JSONObject jsonObject) {

        try {
            AlarmMessage model = parseAlarmMessage(jsonObject);

            Calendar calendar = Calendar.getInstance();
            calendar.set(model.year, model.month - 1, model.day, model.hour, model.minute, 0);

            calendar.set(Calendar.MILLISECOND, 0);//又叕擦除秒和毫秒
            calendar.set(Calendar.SECOND, 0);

            long currentTime = System.currentTimeMillis();
            // A rule other than "9" advances by exactly one interval. For example, 06:00 with a
            // one-hour interval, seen at 09:30, becomes 07:00.
            if (currentTime > calendar.getTimeInMillis()) {

                if (StringUtils.isEmpty(model.repetition) || !model.repetition.equals("9")) {
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + model.futureTimeInterval);
                } else {
                    // Adds whole 30-day units as calendar months, at most 12 times, until the time
                    // is after now. With a 90-day interval, a time four months back steps to one
                    // month back, then to two months ahead. An interval under 30 days gives 0
                    // months and leaves the time unchanged.
                    int intervalMouth = (int) (model.futureTimeInterval / (30 * 24 * 3600 * 1000L));
                    for (int i = 0; i < 12; i++) {
                        if (calendar.getTimeInMillis() <= currentTime) {
                            calendar.add(Calendar.MONTH, intervalMouth);
                        }
                    }
                }
            }

            // 此处需要存入手机数据中
            SharedPreferences sharedPrefs = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", android.content.Context.MODE_PRIVATE);

            //同步存储数据
            ProviderPrefs.init(context);
            // The ProviderPrefs list is preferred, and the SharedPreferences copy is the fallback;
            // with neither, an empty array is used.
            String alarmList = ProviderPrefs.getString("clock_alarms", null);
            if (StringUtils.isEmpty(alarmList)) {
                alarmList = sharedPrefs.getString("dou_dou_alarm", null);
            }

            JSONArray jsonArray;
            if (!StringUtils.isEmpty(alarmList)) {
                jsonArray = new JSONArray(alarmList);
            } else {
                jsonArray = new JSONArray();
            }

            // jsonArray  闹钟List
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject temp = jsonArray.getJSONObject(k);
                // getLong throws JSONException for an entry without a numeric id, which aborts the
                // whole update, including the broadcast and both writes.
                if (temp.getLong("id") == model.id) {
                    //更新下次时间
                    jsonObject.put("year", calendar.get(Calendar.YEAR));
                    jsonObject.put("month", calendar.get(Calendar.MONTH) + 1);
                    jsonObject.put("day", calendar.get(Calendar.DATE));
                    jsonObject.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    jsonObject.put("minute", calendar.get(Calendar.MINUTE));
                    jsonObject.put("second", calendar.get(Calendar.SECOND));
                    // Stores the caller's jsonObject at index k; the puts above changed that
                    // object in place, so the caller sees the new date and time too.
                    jsonArray.put(k, jsonObject);
                }
            }

            // 准备进行下一次的更新
            Intent intent = new Intent("BroadcastAction");
            // The month is sent 1-based, matching the stored fields, and the second is always 0
            // because it was cleared above.
            intent.putExtra("id", model.id);
            intent.putExtra("year", calendar.get(Calendar.YEAR));
            intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
            intent.putExtra("day", calendar.get(Calendar.DATE));
            intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("minute", calendar.get(Calendar.MINUTE));
            intent.putExtra("second", calendar.get(Calendar.SECOND));
            intent.putExtra("repetition", model.repetition);
            context.sendBroadcast(intent);

            //---更新并存储数据

            ProviderPrefs.putString("clock_alarms", jsonArray.toString());

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("dou_dou_alarm", jsonArray.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
