/*
 * Edits one alarm, either a normal alarm that repeats on chosen weekdays or an interval alarm with
 * a start date and a period in hours and minutes, days or months. onCreateView binds the views and
 * either takes an AlarmMessage from the arguments (edit mode) or builds a default one (create
 * mode). refreshViews then fills the controls, sets up the time picker and starts a one-minute
 * timer whose messages reach refreshCountdown through the handler. Dialogs, switches and seek bars
 * write straight into the shared alarmMessage and selectedTime, and changes that move the ring
 * time redraw the time-left hint. saveAlarm derives the start time and date fields, adds or
 * updates the alarm through AlarmStorage, finishes the activity and asks AlarmScheduler to
 * refresh.
 */
package com.miredor.alarmclock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.alarm.AlarmScheduler;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.bean.RingBean;
import com.miredor.alarmclock.calendar.view.picker.DatePickerDialog;
import com.miredor.alarmclock.utils.AlarmStorage;
import com.miredor.alarmclock.utils.PrivacyDialogs;
import com.miredor.alarmclock.view.BellPickerDialog;
import com.miredor.alarmclock.view.DelayReminderDialog;
import com.miredor.alarmclock.view.RepeatWeekDialog;
import com.miredor.alarmclock.view.picker.ColckDatePicker;
import com.miredor.alarmclock.widget.LabelDialog;

import settings.AlarmSettings;
import prefs.ClickStat;
import util.DateUtils;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * alarmMessage is the model being edited and is changed in place by every control. Its repetition
 * string carries the schedule: a comma list of weekday indices such as "6,5,4,3,2,1,0" for normal
 * alarms, or "7", "8" or "9" for an interval counted in hours and minutes, in days or in months. A
 * null or empty value means no repetition or no interval unit yet.
 */
public class AlarmEditFragment extends Fragment {

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreateView, so they are null
     * before that and refreshViews checks for this.
     */
    @BindView(R.id.time_picker_layout)
    ColckDatePicker timePicker;

    @BindView(R.id.hint_time_text)
    TextView hintTimeText;

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.alarm_clock_repetition)
    RelativeLayout repetitionLayout;
    @BindView(R.id.repetition_text)
    TextView alarmRepetitionText;

    @BindView(R.id.alarm_clock_label_text)
    TextView alarmLabelText;

    @BindView(R.id.alarm_clock_bell_text)
    TextView alarmBell;

    @BindView(R.id.start_time_layout)
    RelativeLayout startTimeLayout;
    @BindView(R.id.start_time_text)
    TextView startTimeText;

    @BindView(R.id.interval_layout)
    LinearLayout intervalLayout;
    @BindView(R.id.interval_time_text)
    TextView intervalTimeText;

    @BindView(R.id.del_clock)
    RelativeLayout delClockLayout;
    @BindView(R.id.del_clock_switch)
    ImageView delClockSwitch;

    @BindView(R.id.work_alarm_clock)
    RelativeLayout workAlarmClockLayout;
    @BindView(R.id.work_alarm_switch)
    ImageView workAlarmSwitch;

    @BindView(R.id.alarm_clock_remind_text)
    TextView alarmRemind;

    @BindView(R.id.alarm_shake_switch)
    ImageView alarmShakeSwitch;

    @BindView(R.id.seekbar_minute)
    SeekBar seekbarMinute;
    @BindView(R.id.seekbar_hour)
    SeekBar seekbarHour;
    @BindView(R.id.seekbar_day)
    SeekBar seekbarDay;
    @BindView(R.id.seekbar_month)
    SeekBar seekbarMonth;
    @BindView(R.id.del_bt)
    TextView delBt;

    /**
     * Holds the permission-tip flag read and cleared around the storage permission request, and
     * the visitor-mode flag checked by the help button.
     */
    ClickStat helper;

    /**
     * Together with hoursLeft and minutesLeft, holds the last computed time to the next ring; they
     * are written by computeTimeUntilAlarm, updateNextRingTime and showCountdown and are read only
     * to build the hint text.
     */
    long daysLeft = 0;//距离开始还剩多少天
    long hoursLeft = 0;
    long minutesLeft = 0;
    /**
     * The timer and its task live only between startCountdownTimer and cancelTimers; each
     * refreshViews call replaces them.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Seek bar values of the interval alarm; updateFutureInterval turns them into
     * alarmMessage.futureTimeInterval, and loadIntervalFromAlarm turns that value back into them.
     */
    int intervalMonths = 0;
    int intervalDays = 0;
    int intervalHours = 0;
    int intervalMinutes = 0;

    /**
     * Values passed as the "type" argument; a new alarm is built as an interval alarm only when
     * TYPE_INTERVAL is passed.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_INTERVAL = 2;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION = 15;
    /**
     * Request code matched in onActivityResult for the reminder settings screen.
     */
    public static final int REQUEST_REMIND = 16;

    public static final int DEFAULT_TYPE = TYPE_NORMAL;

    AlarmMessage alarmMessage;

    /**
     * Date and time being edited; refreshViews zeroes its seconds and milliseconds, so comparisons
     * with the current time work on whole minutes.
     */
    Calendar selectedTime;
    /**
     * True when the arguments carried an alarm; it shows the delete button and makes saveAlarm
     * update instead of add.
     */
    boolean editing = false;

    View rootView;
    StorageListener storageListener;
    RepeatWeekDialog repeatWeekDialog;
    DelayReminderDialog delayReminderDialog;
    AlarmSettings idHelper;


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; the timer thread posts here so that refreshCountdown touches the views on that
     * thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // startCountdownTimer sends what = 0; the time string in msg.obj is not read,
                // since the countdown is recomputed from the clock.
                case 0://更改时间提示显示
                case 1:
                case 2:
                    refreshCountdown();
                    break;
            }
        }
    };

    /**
     * Cancels both the timer and its task; run before a new timer is started, so repeated
     * refreshViews calls do not leave several timers posting refreshes, and again from onDestroy.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Delay 0 and period 60000 ms mean one refresh right away and then one every minute, keeping
     * the minute-level hint current.
     */
    private void startCountdownTimer() {
        cancelTimers();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String time = dateFormat.format(new Date());
                Message message = Message.obtain();
                message.what = 0;
                message.obj = time;
                handler.sendMessage(message);
            }
        };

        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 60000);
    }

    /**
     * Moves each seek bar to its field, then writes the label as months, days, hours, minutes; for
     * example 0 months and 2 days gives "0月2天0时0分". Once setSeekBarListeners has run, a
     * setProgress call that changes a value also fires that bar's listener.
     */
    private void refreshIntervalDisplay() {
        seekbarMinute.setProgress(intervalMinutes);
        seekbarHour.setProgress(intervalHours);
        seekbarDay.setProgress(intervalDays);
        seekbarMonth.setProgress(intervalMonths);

        intervalTimeText.setText(intervalMonths + "月" + intervalDays + "天" +
                intervalHours + "时" + intervalMinutes + "分");
    }

    /**
     * Splits a millisecond span into whole days, hours and minutes by integer division, dropping
     * seconds. For 90,061,000 ms: 90,061,000 / 86,400,000 = 1 day, the remaining 3,661,000 ms give
     * 1 hour, the remaining 61,000 ms give 1 minute, and the last 1,000 ms are lost.
     */
    private void showCountdown(long diffMillis) {
        daysLeft = diffMillis / (24 * 60 * 60 * 1000);
        hoursLeft = (diffMillis - daysLeft * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        minutesLeft = (diffMillis - daysLeft * (24 * 60 * 60 * 1000) - hoursLeft * (60 * 60 * 1000)) / (60 * 1000);

        if (alarmMessage.intervalClock && StringUtils.isEmpty(alarmMessage.repetition)) {
            Calendar startTime = Calendar.getInstance();
            startTime.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                    alarmMessage.hour, alarmMessage.minute, 0);
            startTime.set(Calendar.MILLISECOND, 0);
            Calendar currTime = Calendar.getInstance();
            currTime.set(Calendar.SECOND, 0);
            currTime.set(Calendar.MILLISECOND, 0);
            if (currTime.getTimeInMillis() > startTime.getTimeInMillis()) {
                hintTimeText.setText("起始时间已过期请先修改起始时间");
                hintTimeText.setTextColor(getResources().getColor(R.color.main_color));
                return;
            }
        }
        // Shows the countdown in the description colour, replacing any earlier warning colour.
        hintTimeText.setText("提示:距离响铃还有" + daysLeft + "天" + hoursLeft + "小时"
                + minutesLeft + "分钟");
        hintTimeText.setTextColor(getResources().getColor(R.color.des_color));
    }

    //  计算时间
    private void updateNextRingTime() {

        // Works out daysLeft for normal and non-interval alarms; hoursLeft and minutesLeft must
        // already come from computeTimeUntilAlarm, which refreshCountdown runs first. days is the
        // calendar-day gap from today to selectedTime and is clamped to 0 when selectedTime lies
        // in the past.
        int days = DateUtils.daysBetween(Calendar.getInstance(), selectedTime);

        if (days < 0) {
            days = 0;
        }
        // 按周重复
        int dayOfWeek = AlarmStorage.currentWeekDay();

        // With no repetition the alarm rings once, so the day gap to selectedTime is the whole day
        // count.
        if (StringUtils.isEmpty(alarmMessage.repetition)) {
            daysLeft = days;
        } else {
            // Parses the weekday list; an empty entry, as produced by splitting an empty string,
            // counts as 0.
            String repetitionArray[] = alarmMessage.repetition.split(",");
            int arrayLength = repetitionArray.length;
            Integer intArray[] = new Integer[arrayLength];
            for (int i = 0; i < repetitionArray.length; i++) {

                // Empty entries become 0 instead of reaching Integer.parseInt, which would throw
                // on "".
                if (repetitionArray[i].equals("") || repetitionArray[i] == null) {
                    intArray[i] = 0;
                } else {
                    intArray[i] = Integer.parseInt(repetitionArray[i]);
                }

            }

            // Sorts the ring days against today's index: afterArray holds today and later days of
            // the week, beforeArray holds earlier ones, which wrap round to next week.
            List<Integer> afterArray = new ArrayList<Integer>();
            List<Integer> beforeArray = new ArrayList<Integer>();

            if (arrayLength > 0) {
                for (int i = 0; i < arrayLength; i++) {
                    int cur = intArray[i];
                    if (dayOfWeek <= cur) {
                        afterArray.add(cur);
                    } else if (dayOfWeek > cur) {
                        beforeArray.add(cur);
                    }
                }
            }
//		 获取现在的小时数和分钟数
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            // Current wall time as minutes since midnight; for example 08:30 gives 8 * 60 + 30 =
            // 510.
            String time = dateFormat.format(new Date());
            int mins = 0;
            if (!time.substring(0, time.indexOf(":")).equals("") &&
                    !time.substring(time.indexOf(":") + 1, time.length()).equals("")) {
                int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
                int min = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.length()));
                mins = hour * 60 + min;
            }

            // Alarm time as minutes since midnight, compared with mins to decide whether today's
            // ring time is still ahead.
            int timepoint = alarmMessage.hour * 60 + alarmMessage.minute;

            // A ring day falls on today or later this week. Example: today is 2, repetition "4,2",
            // alarm 07:00, now 08:00. timepoint - mins is -60, the smallest later day equals
            // today, and afterArray sorted is [2, 4], so e = 4 - 2 - 1 = 1 and daysLeft = 1.
            // computeTimeUntilAlarm gives 23 hours, and 1 day 23 hours is the gap from day 2 08:00
            // to day 4 07:00.
            if (afterArray.size() > 0) {//当前时间距离下一个重复日是哪天
                Collections.sort(afterArray);
                Integer minValue = Collections.min(afterArray);
                // Today's ring time is still ahead or equal to now. With today 2, list [5], alarm
                // 07:00 and now 06:00, d = 3 and daysLeft = 3, and the 1 hour from
                // computeTimeUntilAlarm completes the gap.
                if (timepoint - mins >= 0) {
                    if (minValue == dayOfWeek) {//当前时间在闹铃设置时间前
                        daysLeft = days;//day
                    } else {
                        int d = minValue - dayOfWeek;
                        daysLeft = d < 0 ? days : days + d;
                    }
                } else {//当前时间在起始时间后面
                    // Today was the only day still ahead this week but its time has passed, so the
                    // count moves to the next later day or wraps into next week. The -1 allows for
                    // hoursLeft already holding the part of a day that crosses midnight.
                    if (minValue == dayOfWeek) {
                        if (afterArray.size() > 1) {
                            int e = afterArray.get(1) - dayOfWeek - 1;
                            daysLeft = days + e;
                        } else {
                            if (beforeArray.size() > 0) {
                                Integer min = Collections.min(beforeArray);
                                // Wrap case. With today 3, list "3,1", alarm 07:00 and now 08:00:
                                // e = 6 + 0 - 3 + 1 = 4, and with 23 hours from
                                // computeTimeUntilAlarm this gives the gap to day 1 of next week
                                // at 07:00.
                                int e = 6 + days - dayOfWeek + min;
                                daysLeft = e;
                            } else {
                                // Today is the only ring day and its time has passed, so the next
                                // ring is a week away: 6 days plus the under-24-hour remainder
                                // from computeTimeUntilAlarm.
                                daysLeft = 6 + days;
                            }
                        }
                    } else {
                        int e = minValue - dayOfWeek - 1;
                        daysLeft = days + e;
                    }
                }
            } else {
                // Every ring day lies earlier in the week than today, so the count wraps into next
                // week. With today 5, list [1], alarm 07:00 and now 06:00, e = 7 - 5 + 1 = 3 days
                // plus 1 hour; at 08:00 instead, e = 2 days plus 23 hours.
                if (beforeArray.size() > 0) {
                    Integer min = Collections.min(beforeArray);
                    int e = 0;
                    if (mins - timepoint > 0) {
                        e = 7 + days - dayOfWeek + min - 1;
                        daysLeft = e;
                    } else {
                        e = 7 + days - dayOfWeek + min;
                        daysLeft = e;
                    }
                }
            }
        }
        // An interval alarm with no unit chosen rings only at its start, so a start time earlier
        // than the current minute shows the expired warning in the main colour and skips the
        // countdown.
        if (alarmMessage.intervalClock && StringUtils.isEmpty(alarmMessage.repetition)) {
            Calendar startTime = Calendar.getInstance();
            startTime.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                    alarmMessage.hour, alarmMessage.minute, 0);
            startTime.set(Calendar.MILLISECOND, 0);

            Calendar currTime = Calendar.getInstance();
            currTime.set(Calendar.SECOND, 0);
            currTime.set(Calendar.MILLISECOND, 0);
            if (currTime.getTimeInMillis() > startTime.getTimeInMillis()) {
                hintTimeText.setText("起始时间已过期请先修改起始时间");
                hintTimeText.setTextColor(getResources().getColor(R.color.main_color));
                return;
            }
        }

        hintTimeText.setTextColor(getResources().getColor(R.color.des_color));
        hintTimeText.setText("提示:距离响铃还有" + daysLeft + "天" + hoursLeft + "小时"
                + minutesLeft + "分钟");
    }

    /**
     * Computes the hours and minutes from now to the alarm's hour:minute within the next 24 hours;
     * whole days are added separately by updateNextRingTime. Example: alarm 07:00 and now 22:30
     * give diff = 420 - 1350 = -930, then 1440 - 930 = 510 minutes, which is 8 hours 30 minutes.
     * Equal times give 0 hours 0 minutes, not 24 hours.
     */
    private void computeTimeUntilAlarm() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(new Date());
        int mins = 0;
        if (!time.substring(0, time.indexOf(":")).equals("") &&
                !time.substring(time.indexOf(":") + 1, time.length()).equals("")) {
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int min = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.length()));
            mins = hour * 60 + min;
        }

        int timePoint = alarmMessage.hour * 60 + alarmMessage.minute;
        int diff = timePoint - mins;
        if (diff > 0) {
            hoursLeft = diff / 60;
            minutesLeft = diff % 60;

        } else if (diff < 0) {
            diff = 24 * 60 - (mins - timePoint);
            hoursLeft = diff / 60;
            minutesLeft = diff % 60;
        } else if (diff == 0) {
            minutesLeft = 0;
            hoursLeft = 0;
        }
    }

    /**
     * Fills a new AlarmMessage with defaults, taking the date and time from selectedTime, so
     * selectedTime must be set first and the views bound, since the work-day row is shown or
     * hidden here. id and creatTime are set to the current time again by saveAlarm.
     */
    private void createNewAlarm(int alarmType) {
        alarmMessage = new AlarmMessage();

        alarmMessage.id = System.currentTimeMillis();
        alarmMessage.uuid = UUID.randomUUID().toString();
        alarmMessage.syncState = "n";
        alarmMessage.creatTime = System.currentTimeMillis();

        // The stored default bell decides the path; an empty path falls back to the "dudu" marker,
        // which showBellDialog and refreshViews also treat as the default ringtone.
        RingBean ringBean = AlarmStorage.loadDefaultBell(getContext());
        String bellpath = ringBean.getBellpath();
        if (!StringUtils.isEmpty(bellpath)) {
            alarmMessage.bellPath = bellpath;
        } else {
            //如果路径为空则表示默认铃声
            // 默认铃声
            alarmMessage.bellPath = "dudu";
        }
        alarmMessage.label = "闹钟";
        alarmMessage.startTime = selectedTime.getTimeInMillis();
        alarmMessage.hour = selectedTime.get(Calendar.HOUR_OF_DAY);
        alarmMessage.minute = selectedTime.get(Calendar.MINUTE);
        alarmMessage.second = selectedTime.get(Calendar.SECOND);
        alarmMessage.year = selectedTime.get(Calendar.YEAR);
        alarmMessage.month = selectedTime.get(Calendar.MONTH) + 1;
        alarmMessage.day = selectedTime.get(Calendar.DAY_OF_MONTH);
        alarmMessage.shake = true;
        // 600,000 ms is a 10-minute snooze delay, allowed 5 times.
        alarmMessage.remind = 600000;//添加一个默认时间
        alarmMessage.remindLaterNum = 5;
        alarmMessage.open = true;

        // An interval alarm starts with an empty repetition until a seek bar picks a unit; a
        // normal alarm starts repeating on all seven weekday indices and shows the work-day
        // switch.
        if (alarmType == TYPE_INTERVAL) {
            alarmMessage.repetition = "";
            alarmMessage.intervalClock = true;
            workAlarmClockLayout.setVisibility(View.GONE);
        } else {
            alarmMessage.intervalClock = false;
            alarmMessage.repetition = "6,5,4,3,2,1,0";
            workAlarmClockLayout.setVisibility(View.VISIBLE);
        }

        // A remembered bell other than "dudu" is reused with its list position; otherwise the
        // default name and position 0 are used.
        if (!StringUtils.isEmpty(ringBean.getAlarmBell()) &&
                !ringBean.getAlarmBell().equals("dudu")) {//获取上一次闹铃
            alarmMessage.alarmBell = ringBean.getAlarmBell();
            alarmMessage.position = ringBean.getPosition();
        } else {
            alarmMessage.alarmBell = "默认铃声";
            alarmMessage.position = 0;
        }

        alarmMessage.notRingFlag = false;//添加默认没有跳过该时间点
        alarmMessage.futureTimeInterval = 0;
        // Clears the interval units left over from a previous alarm.
        intervalMonths = 0;
        intervalDays = 0;
        intervalHours = 0;
        intervalMinutes = 0;
    }

    /**
     * Redraws the hint from the current model. Interval units "7", "8" and "9" go through
     * showCountdown from the start time; any other or missing repetition goes through
     * computeTimeUntilAlarm and then updateNextRingTime, in that order, because the second reuses
     * the hours and minutes set by the first.
     */
    private void refreshCountdown() {
//		计算现在时间距离响铃有多久
        if (alarmMessage.repetition != null) {
            if (alarmMessage.repetition.equals("7") ||
                    alarmMessage.repetition.equals("8") ||
                    alarmMessage.repetition.equals("9")) {

                // Now truncated to the minute, so diff is 0 exactly at the start minute and a ring
                // at the start counts as reached.
                Calendar current = Calendar.getInstance();
                current.set(Calendar.MILLISECOND, 0);
                current.set(Calendar.SECOND, 0);
                long currTime = current.getTimeInMillis();
                long startTime = selectedTime.getTimeInMillis();

                long diff = currTime - startTime;
                // After the start, the next ring is the time left in the current period. Example:
                // start 10:00, interval 3 hours, now 14:30; diff is 4.5 hours, diff mod 3 hours is
                // 1.5 hours, and before = 1.5 hours, that is the 16:00 ring. A zero interval
                // returns and leaves the previous hint.
                if (diff >= 0) {
                    if (alarmMessage.futureTimeInterval <= 0) {
                        return;
                    }
                    long before = 0;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                            alarmMessage.hour, alarmMessage.minute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (alarmMessage.repetition.equals("9")) {//设置长周期与短周期的不同
                        // Months are stored as multiples of 30 days but stepped here by calendar
                        // month. For example, 5,184,000,000 ms gives add = 2. The loop steps
                        // until the result lies ahead of now; under 30 days gives add = 0, which
                        // falls back to the plain interval.
                        int add = (int) (alarmMessage.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L));
                        // Steps the start by calendar months until it lies ahead of now.
                        while (add > 0 && calendar.getTimeInMillis() <= currTime) {
                            calendar.add(Calendar.MONTH, add);
                        }
                        before = add > 0 ? calendar.getTimeInMillis() - currTime : alarmMessage.futureTimeInterval - (diff % alarmMessage.futureTimeInterval);
                    } else {
                        before = alarmMessage.futureTimeInterval - (diff % alarmMessage.futureTimeInterval);
                    }
                    showCountdown(before);
                } else {
                    // Before the start, the countdown runs to the start time itself.
                    showCountdown(-diff);
                }

            } else {
                computeTimeUntilAlarm();
                updateNextRingTime();
            }
        } else {
            computeTimeUntilAlarm();
            updateNextRingTime();
        }
    }

    /**
     * Rebuilds the seek bar units from futureTimeInterval according to the repetition code, using
     * 30-day months. Example: "7" with 5,400,000 ms gives 1 hour and (5,400,000 - 3,600,000) /
     * 60,000 = 30 minutes. Amounts below one unit are dropped, so 90 days plus a few hours under
     * "9" loads as 3 months.
     */
    private void loadIntervalFromAlarm() {
        intervalMonths = 0;
        intervalDays = 0;
        intervalHours = 0;
        intervalMinutes = 0;
        if (!StringUtils.isEmpty(alarmMessage.repetition)) {
            if (alarmMessage.repetition.equals("7")) {
                intervalHours = (int) (alarmMessage.futureTimeInterval / (60 * 60 * 1000L));
                intervalMinutes = (int) ((alarmMessage.futureTimeInterval - intervalHours * (60 * 60 * 1000)) / (60 * 1000L));
            } else if (alarmMessage.repetition.equals("8")) {
                intervalDays = (int) (alarmMessage.futureTimeInterval / (24 * 60 * 60 * 1000L));
            } else if (alarmMessage.repetition.equals("9")) {
                intervalMonths = (int) (alarmMessage.futureTimeInterval / (30 * 24 * 60 * 60 * 1000L));
            } else if (alarmMessage.intervalClock) {
                long futureTimeInterval = alarmMessage.futureTimeInterval;

                if (futureTimeInterval > 0) {
                    if (futureTimeInterval < (24 * 60 * 60 * 1000L)) {
                        alarmMessage.repetition = "7";
                        intervalHours = (int) (futureTimeInterval / (60 * 60 * 1000L));
                        intervalMinutes = (int) ((futureTimeInterval - intervalHours * (60 * 60 * 1000)) / (60 * 1000L));
                    } else if (futureTimeInterval < (30 * 24 * 60 * 60 * 1000L)) {
                        alarmMessage.repetition = "8";
                        intervalDays = (int) (futureTimeInterval / (24 * 60 * 60 * 1000L));
                    } else {
                        alarmMessage.repetition = "9";
                        intervalMonths = (int) (futureTimeInterval / (30 * 24 * 60 * 60 * 1000L));
                    }
                }
            }
        }
    }

    /**
     * Sets each bar's progress before attaching its listener, so loading the stored values does
     * not fire the listeners. Each listener zeroes the other units' bars, sets the repetition code
     * for its unit or clears it at zero, then redraws the label and recomputes futureTimeInterval
     * and the countdown.
     */
    private void setSeekBarListeners() {
        seekbarMinute.setProgress(intervalMinutes);
        seekbarMinute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarDay.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalMinutes = progress;
                // Minutes and hours share code "7", so moving minutes to 0 clears the code only
                // when the hours are also 0.
                if (progress != 0) {
                    alarmMessage.repetition = "7";
                } else {
                    if (intervalHours == 0) {
                        alarmMessage.repetition = null;
                    }
                }
                refreshIntervalDisplay();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarHour.setProgress(intervalHours);
        seekbarHour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarDay.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalDays = 0;
                intervalMonths = 0;
                intervalHours = progress;
                // Hours to 0 clears code "7" only when minutes are also 0, mirroring the minute
                // listener.
                if (progress != 0) {
                    alarmMessage.repetition = "7";
                } else {
                    if (intervalMinutes == 0) {
                        alarmMessage.repetition = null;
                    }
                }
                refreshIntervalDisplay();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarDay.setProgress(intervalDays);
        seekbarDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarMinute.setProgress(0);
                seekbarHour.setProgress(0);
                seekbarMonth.setProgress(0);
                intervalMonths = 0;
                intervalHours = 0;
                intervalMinutes = 0;
                // Days have their own code "8"; a day value of 0 clears the code, since no other
                // unit is left set.
                if (progress != 0) {
                    alarmMessage.repetition = "8";
                } else {
                    alarmMessage.repetition = null;
                }
                intervalDays = progress;
                refreshIntervalDisplay();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarMonth.setProgress(intervalMonths);
        seekbarMonth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbarMinute.setProgress(0);
                seekbarHour.setProgress(0);
                seekbarDay.setProgress(0);
                intervalDays = 0;
                intervalHours = 0;
                intervalMinutes = 0;
                // Months use code "9"; a month value of 0 clears the code.
                if (progress != 0) {
                    alarmMessage.repetition = "9";
                } else {
                    alarmMessage.repetition = null;
                }
                intervalMonths = progress;
                refreshIntervalDisplay();
                updateFutureInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void updateRepetitionText() {
        alarmRepetitionText.setText(AlarmStorage.formatRepetition(alarmMessage));
    }

    /**
     * Converts the selected unit into milliseconds, using 30-day months, and stores it in the
     * model, then refreshes the countdown. Examples: 2 days give 172,800,000 ms; 1 hour 30 minutes
     * give 5,400,000 ms. Any non-empty code other than "8" or "9" takes the hours-and-minutes
     * formula, and an empty code stores 0.
     */
    private void updateFutureInterval() {
        long futureTimeInterval = 0;
        if (alarmMessage != null && !StringUtils.isEmpty(alarmMessage.repetition)) {
            if (alarmMessage.repetition.equals("9")) {
                futureTimeInterval = intervalMonths * (30 * 24 * 60 * 60 * 1000L);
            } else if (alarmMessage.repetition.equals("8")) {
                futureTimeInterval = intervalDays * (24 * 60 * 60 * 1000L);
            } else {
                futureTimeInterval = intervalHours * (60 * 60 * 1000) + intervalMinutes * (60 * 1000);
            }
        }

        alarmMessage.futureTimeInterval = futureTimeInterval;

        refreshCountdown();
    }

    /**
     * The "type" and "alarmMessage" arguments are read in onCreateView; a non-null alarm selects
     * edit mode and the type is then ignored, because refreshViews takes the type from
     * intervalClock.
     */
    public static AlarmEditFragment newInstance(int alarmType, AlarmMessage alarmMessage) {
        AlarmEditFragment editFragment = new AlarmEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", alarmType);
        bundle.putParcelable("alarmMessage", alarmMessage);
        editFragment.setArguments(bundle);
        return editFragment;
    }

    /**
     * ButterKnife routes clicks on the listed ids here.
     */
    @OnClick({R.id.start_time_layout, R.id.alarm_clock_repetition, R.id.work_alarm_switch,
            R.id.alarm_clock_remind, R.id.alarm_clock_label, R.id.alarm_clock_bell,
            R.id.del_clock_switch, R.id.alarm_shake_switch, R.id.del_bt,
            R.id.save_bt, R.id.help_bt})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save_bt:
                saveAlarm();
                break;
            case R.id.alarm_clock_bell:
                // On API 23 and later without read-storage permission, the bell picker does not
                // open: either the storage listener is told or a toast asks for manual permission,
                // then read and write access are requested. The picker opens later from
                // onRequestPermissionsResult once reading is granted.
                if (Build.VERSION.SDK_INT >= 23 &&
                        ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (helper != null && helper.isShowPermissionTip()) {
                        if (this.storageListener != null) {
                            this.storageListener.onStorageReady();
                        }
                    } else {
                        Toast.makeText(getContext(), "请打手动开存储权限", Toast.LENGTH_LONG).show();

                    }

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);

                    return;
                }
                showBellDialog();
                break;
            case R.id.alarm_clock_label:
                // The dialog starts with the current label, and a confirmed text goes into the
                // model and the row at once.
                LabelDialog inputLabelDialog = new LabelDialog(getContext(), R.style.labelDialog,
                        new LabelDialog.OnLabelConfirmedListener() {

                            @Override
                            public void onLabelConfirmed(String text) {
                                alarmMessage.label = text;
                                alarmLabelText.setText(text);
                            }
                        }, alarmMessage.label);
                inputLabelDialog.show();
                break;
            case R.id.alarm_clock_remind:
                // The current snooze values go out as extras and come back through
                // onActivityResult under REQUEST_REMIND.
                Intent intent = new Intent(getContext(), RemindSettingActivity.class);
                intent.putExtra("remind", alarmMessage.remind);
                intent.putExtra("remindLaterNum", alarmMessage.remindLaterNum);
                startActivityForResult(intent, REQUEST_REMIND);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.alarm_clock_repetition:
                // Rebuilds the repetition from the ticked indices by prepending each one, so
                // ticking 1, 3 and 5 gives "5,3,1", and ticking none leaves null, a one-time
                // alarm. A null array leaves the model unchanged.
                repeatWeekDialog = new RepeatWeekDialog(getContext(), new RepeatWeekDialog.OnRepeatSelectedListener() {
                    @Override
                    public void onDaysSelected(boolean[] repeatDays) {
                        if (repeatDays != null) {
                            alarmMessage.repetition = null;
                            for (int i = 0; i < repeatDays.length; i++) {
                                if (repeatDays[i]) {
                                    if (alarmMessage.repetition == null) {
                                        alarmMessage.repetition = String.valueOf(i);
                                    } else {
                                        alarmMessage.repetition = i + "," + alarmMessage.repetition;
                                    }
                                }
                            }

                            alarmRepetitionText.setText(AlarmStorage.formatRepetition(alarmMessage));

                            refreshCountdown();
                        }
                    }
                }, alarmMessage.repetition);
                repeatWeekDialog.show();
                break;
            case R.id.work_alarm_switch:
                // The toggles here and below flip a model flag and swap the icon; the new values
                // are stored only by saveAlarm.
                if (alarmMessage.workClock) {//添加是否只工作日响铃
                    alarmMessage.workClock = false;
                    workAlarmSwitch.setBackgroundResource(R.drawable.alarm_close);
                } else {
                    alarmMessage.workClock = true;
                    workAlarmSwitch.setBackgroundResource(R.drawable.alarm_open);
                }
                break;
            case R.id.del_clock_switch:
                if (alarmMessage.isDelClock) {//添加是否响铃后删除该闹钟
                    alarmMessage.isDelClock = false;
                    delClockSwitch.setBackgroundResource(R.drawable.alarm_close);
                } else {
                    alarmMessage.isDelClock = true;
                    delClockSwitch.setBackgroundResource(R.drawable.alarm_open);
                }
                break;
            case R.id.alarm_shake_switch:
                if (alarmMessage.shake) {//添加震动
                    alarmShakeSwitch.setBackgroundResource(R.drawable.alarm_close);
                    alarmMessage.shake = false;
                } else {
                    alarmShakeSwitch.setBackgroundResource(R.drawable.alarm_open);
                    alarmMessage.shake = true;
                }
                break;
            case R.id.del_bt:
                // Deletes the stored alarm and closes with RESULT_OK.
                AlarmStorage.deleteAlarm(getContext(), alarmMessage);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.start_time_layout:
                // The dialog opens on selectedTime's date; the month is passed zero-based as
                // Calendar uses it and is read back the same way.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), true, true,
                        selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH), selectedTime.get(Calendar.DAY_OF_MONTH)
                        , false, true);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog) {

                        Calendar selectTime = Calendar.getInstance();
                        selectTime.set(datePickerDialog.getYear(), datePickerDialog.getMonth(), datePickerDialog.getDay());

                        Calendar current = Calendar.getInstance();
                        // A date before today is rejected with a toast; today itself gives 0 days
                        // and is accepted. Only the date changes, and selectedTime keeps its hour
                        // and minute.
                        int days = DateUtils.daysBetween(current, selectTime);

                        if (days < 0) {
                            Toast.makeText(getContext(), "起始时间不能小于今天", Toast.LENGTH_LONG).show();
                        } else {
                            selectedTime.set(datePickerDialog.getYear(), datePickerDialog.getMonth(), datePickerDialog.getDay());
                            alarmMessage.year = selectedTime.get(Calendar.YEAR);
                            alarmMessage.month = selectedTime.get(Calendar.MONTH) + 1;
                            alarmMessage.day = selectedTime.get(Calendar.DAY_OF_MONTH);

                            //计算现在时间距离响铃有多久
                            refreshCountdown();
                            // The start date is written as year-MM-DD with two-digit month and
                            // day.
                            if (startTimeText != null) {
                                startTimeText.setText(selectedTime.get(Calendar.YEAR) + "-"
                                        + app.calendar.DateUtils.padTwoDigits(selectedTime.get(Calendar.MONTH) + 1) + "-"
                                        + app.calendar.DateUtils.padTwoDigits(selectedTime.get(Calendar.DAY_OF_MONTH)));
                            }
                        }
                    }
                });

                datePickerDialog.show();
                break;
            case R.id.help_bt:
                // Visitor mode gets a dialog instead of the help page; helper is set in
                // onCreateView, before any click can arrive.
                if (helper.isVisitorMode()) {
                    PrivacyDialogs.showVisitorDialog(getContext());
                } else {
                    Intent intent2 = new Intent(getContext(), NewWebViewActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=62_");
                    intent2.putExtra("KEY_TITLE", "");
                    intent2.putExtra("isHelp", true);
                    startActivity(intent2);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
                break;
        }
    }

    /**
     * Handles only REQUEST_REMIND with RESULT_OK; a missing extra keeps the old value. A delay of
     * 0 shows the no-delay text, otherwise the formatted delay and the repeat count are shown. The
     * null checks skip the update when no alarm or bound view exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REMIND) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (alarmMessage != null && alarmRemind != null) {
                        alarmMessage.remind = data.getIntExtra("remind", alarmMessage.remind);
                        alarmMessage.remindLaterNum = data.getIntExtra("remindLaterNum", alarmMessage.remindLaterNum);
                        if (alarmMessage.remind == 0) {
                            alarmRemind.setText("不推迟");
                        } else {
                            alarmRemind.setText(AlarmStorage.formatRemindText(
                                    alarmMessage.remind) + ", " + alarmMessage.remindLaterNum + "次");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Order matters: the views are bound before createNewAlarm touches them, selectedTime exists
     * before createNewAlarm reads it, and the model is ready before refreshViews draws it.
     * getArguments must be non-null, as newInstance provides.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_edit_layout, container, false);

        ButterKnife.bind(this, rootView);

        this.selectedTime = Calendar.getInstance();

        int alarmType = DEFAULT_TYPE;
        this.helper = new ClickStat(getContext());

        Bundle bundle = getArguments();

        // A non-null parcel in the arguments means edit mode; otherwise a default alarm of the
        // given type is built.
        if (bundle.containsKey("alarmMessage") && bundle.getParcelable("alarmMessage") != null) {
            editing = true;
            alarmMessage = bundle.getParcelable("alarmMessage");
        } else {
            editing = false;
            alarmType = bundle.getInt("type", DEFAULT_TYPE);
            createNewAlarm(alarmType);
        }

        refreshViews();

        return rootView;
    }

    /**
     * Stops the minute timer and drops pending handler messages, so refreshCountdown does not run
     * after teardown, and closes any open dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelTimers();

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.repeatWeekDialog != null) {
            this.repeatWeekDialog.dismiss();
        }

        if (this.delayReminderDialog != null) {
            this.delayReminderDialog.dismiss();
        }
    }

    /**
     * Sets App.permissionHandled for every request code. For REQUEST_PERMISSION, a granted read
     * permission opens the bell picker that the earlier tap held back.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.permissionHandled = true;

        if (requestCode == REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showBellDialog();
            }

            // When the system reports that no rationale should be shown, the tip flag is cleared,
            // so later bell taps without permission take the toast branch in onClick.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                helper.setShowPermissionTip(false);
            }
        }
    }

    /**
     * Opens the bell picker on the current name and path. A selection is written into the model
     * and the row, and is saved in the "clock_voice" preferences under title, fileUrl and
     * position, or as the default title with "dudu" when the name is empty.
     */
    private void showBellDialog() {
        int position = alarmMessage.position;
        String alarmBellPath = alarmMessage.alarmBell;
        String bellPath = alarmMessage.bellPath;

        BellPickerDialog bellDialog = new BellPickerDialog(getContext(),
                R.style.labelDialog, new BellPickerDialog.OnBellSelectedListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onBellSelected(String bellPathName, String path,
                                       int positionIndex) {
                //将相关信息写入alarmMessage中
                alarmMessage.position = positionIndex;
                alarmMessage.alarmBell = bellPathName;
                alarmMessage.bellPath = path;

                // With no name, the row shows the last path segment; "/music/song.mp3" shows
                // "song.mp3", and a path with no "/" shows the default-ringtone text.
                if (StringUtils.isEmpty(bellPathName)) {
                    String[] bellPaths = alarmMessage.bellPath.split("/");
                    if (bellPaths != null && bellPaths.length > 1) {
                        String lastBellPath = bellPaths[bellPaths.length - 1];
                        alarmBell.setText(lastBellPath);
                    } else {
                        alarmBell.setText("默认铃声");
                    }
                } else {
                    if (alarmMessage.alarmBell.equals("dudu")) {
                        alarmBell.setText("默认铃声");
                    } else {
                        alarmBell.setText(alarmMessage.alarmBell);
                    }
                }

                SharedPreferences sp = getActivity().getSharedPreferences("clock_voice",
                        0);
                SharedPreferences.Editor editor = sp.edit();

                if (StringUtils.isEmpty(bellPathName)) {
                    editor.putString("title", "默认铃声");
                    editor.putString("fileUrl", "dudu");
                    editor.apply();
                } else {
                    editor.putInt("position", positionIndex);
                    editor.putString("fileUrl", path);
                    editor.putString("title", bellPathName);
                    editor.apply();
                }

            }
        }, alarmBellPath, bellPath);

        bellDialog.show();
    }

    /**
     * In edit mode, an interval alarm with a stored start restores its full date, then every
     * edited alarm takes its stored hour and minute with seconds zeroed. New alarms keep the
     * current time that createNewAlarm copied. The final refreshCountdown draws the hint before
     * the first timer tick.
     */
    private void setupTimePicker() {
        if ((alarmMessage != null) && this.editing) {
            if (alarmMessage.intervalClock && (alarmMessage.startTime != 0)) {
                selectedTime.setTimeInMillis(alarmMessage.startTime);
            }
            selectedTime.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
            selectedTime.set(Calendar.MINUTE, alarmMessage.minute);
            selectedTime.set(Calendar.SECOND, 0);
        }
        timePicker.init(getContext(), selectedTime);
        timePicker.setOnTimePickedListener(new ColckDatePicker.OnTimePickedListener() {

            @Override
            public void onTimePicked(ColckDatePicker picker) {
                // Each pick updates both the model and selectedTime, so the countdown and
                // saveAlarm see the same time.
                if (alarmMessage != null) {
                    alarmMessage.hour = picker.getHour();
                    alarmMessage.minute = picker.getMinute();
                }
                selectedTime.set(Calendar.HOUR_OF_DAY, picker.getHour());
                selectedTime.set(Calendar.MINUTE, picker.getMinute());

                refreshCountdown();
            }
        });

        refreshCountdown();
    }

    /**
     * Returns early until ButterKnife has bound the views. The layout follows intervalClock:
     * interval alarms show the start date and seek bars and load their units first, normal alarms
     * show the weekday repetition and work-day switch. Each call sets up the picker and restarts
     * the minute timer.
     */
    public void refreshViews() {
        if (this.workAlarmClockLayout == null) {
            return;
        }

        int alarmType = this.alarmMessage.intervalClock ? TYPE_INTERVAL : TYPE_NORMAL;
//		如果是间计闹钟
        if (alarmType == TYPE_INTERVAL) {
            workAlarmClockLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);
            intervalLayout.setVisibility(View.VISIBLE);
            repetitionLayout.setVisibility(View.GONE);
            titleText.setText("间隔闹钟");
            loadIntervalFromAlarm();
            setSeekBarListeners();
            refreshIntervalDisplay();
        } else if (alarmType == TYPE_NORMAL) {//普通闹钟
            workAlarmClockLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            intervalLayout.setVisibility(View.GONE);
            repetitionLayout.setVisibility(View.VISIBLE);
            titleText.setText("普通闹钟");
            updateRepetitionText();
        }
        if (this.editing) {
            delBt.setVisibility(View.VISIBLE);
        } else {
            delBt.setVisibility(View.GONE);
        }
        alarmLabelText.setText(alarmMessage.label);
        if (alarmMessage.workClock) {
            workAlarmSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            workAlarmSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        if (alarmMessage.shake) {
            alarmShakeSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            alarmShakeSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        if (alarmMessage.isDelClock) {
            delClockSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            delClockSwitch.setBackgroundResource(R.drawable.alarm_close);
        }

        // Whole-minute selectedTime keeps diff in refreshCountdown and the past-time checks in
        // saveAlarm on minute boundaries.
        selectedTime.set(Calendar.MILLISECOND, 0);
        selectedTime.set(Calendar.SECOND, 0);


        alarmRemind.setText(
                AlarmStorage.formatRemindText(alarmMessage.remind) +
                        ", " + alarmMessage.remindLaterNum + "次");

        // A stored bell name wins; otherwise the last segment of bellPath is shown, or the
        // default-ringtone text when the path has no "/".
        if (!StringUtils.isEmpty(alarmMessage.alarmBell)) {
            alarmBell.setText(alarmMessage.alarmBell);
        } else {
            String[] bellPaths = alarmMessage.bellPath.split("/");
            if (bellPaths != null && bellPaths.length > 1) {
                String lastBellPath = bellPaths[bellPaths.length - 1];
                alarmBell.setText(lastBellPath);
            } else {
                alarmBell.setText("默认铃声");
            }
        }

        setupTimePicker();

        // startCountdownTimer cancels the previous timer first, so calling refreshViews again does
        // not stack timers.
        startCountdownTimer();

        // startTimeText is bound but null-checked, matching the check in the date dialog.
        if (startTimeText != null) {
            startTimeText.setText(selectedTime.get(Calendar.YEAR) + "-"
                    + app.calendar.DateUtils.padTwoDigits(selectedTime.get(Calendar.MONTH) + 1) + "-"
                    + app.calendar.DateUtils.padTwoDigits(selectedTime.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Completes the model and stores it. A device id is filled in only when the alarm's id is
     * negative and the stored one is positive, and a uuid is created only when missing. Both paths
     * finish the activity with RESULT_OK.
     */
    public void saveAlarm() {
        // 设备ID
        idHelper = new AlarmSettings(getContext());
        // Reads the stored device id through AlarmSettings.
        long devId = idHelper.getDevId();
        if ((alarmMessage.devID < 0) && (devId > 0)) {
            alarmMessage.devID = devId;
        }

        if (StringUtils.isEmpty(alarmMessage.uuid)) {
            alarmMessage.uuid = UUID.randomUUID().toString();
        }
        // updateSkipTime is reset to 0 on every save.
        alarmMessage.updateSkipTime = 0;
        // Marks an edited alarm with sync state "u"; new alarms get "n" below.
        if (this.editing) {// 编辑已有闹钟
            alarmMessage.syncState = "u";
            // 未设置重复时 设置起始时间
            if (StringUtils.isEmpty(alarmMessage.repetition)) {
                // A one-time normal alarm whose time has passed is moved to the next occurrence of
                // its hour and minute: today, or tomorrow if that has also passed. Example: alarm
                // 08:00 saved at 09:00 gets tomorrow 08:00 as startTime, while year, month and day
                // keep their stored values.
                selectedTime.set(Calendar.MILLISECOND, 0);
                if (System.currentTimeMillis() > selectedTime.getTimeInMillis() && !alarmMessage.intervalClock) {
                    selectedTime.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day,
                            alarmMessage.hour, alarmMessage.minute, 0);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    calendar.set(Calendar.MINUTE, alarmMessage.minute);
                    calendar.set(Calendar.SECOND, 0);

                    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.DATE, 1);
                    }

                    alarmMessage.startTime = calendar.getTimeInMillis();
                } else {
                    // Otherwise the date fields and startTime come straight from selectedTime.
                    alarmMessage.year = selectedTime.get(Calendar.YEAR);
                    alarmMessage.month = selectedTime.get(Calendar.MONTH) + 1;
                    alarmMessage.day = selectedTime.get(Calendar.DAY_OF_MONTH);

                    alarmMessage.startTime = selectedTime.getTimeInMillis();
                }
            } else {
                alarmMessage.year = selectedTime.get(Calendar.YEAR);
                alarmMessage.month = selectedTime.get(Calendar.MONTH) + 1;
                alarmMessage.day = selectedTime.get(Calendar.DAY_OF_MONTH);

                alarmMessage.startTime = selectedTime.getTimeInMillis();
            }


            // A zero creation time is filled in with the current time.
            if (alarmMessage.creatTime == 0) {
                alarmMessage.creatTime = System.currentTimeMillis();
            }

            AlarmStorage.updateAlarm(getContext(), alarmMessage);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else {// 新建闹钟
            //如果没有重复闹钟 设置起始时间
            if (alarmMessage.repetition == null || alarmMessage.repetition.equals("")) {
                // Same move to the next occurrence for a new one-time normal alarm. Interval
                // alarms keep their chosen start even when it is past.
                selectedTime.set(Calendar.MILLISECOND, 0);
                if (System.currentTimeMillis() > selectedTime.getTimeInMillis() && !alarmMessage.intervalClock) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, alarmMessage.hour);
                    calendar.set(Calendar.MINUTE, alarmMessage.minute);
                    calendar.set(Calendar.SECOND, 0);

                    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    alarmMessage.startTime = calendar.getTimeInMillis();
                } else {
                    alarmMessage.startTime = selectedTime.getTimeInMillis();
                }
            } else {
                alarmMessage.startTime = selectedTime.getTimeInMillis();
            }

            // A new alarm gets a fresh id and creation time at save, and all date and time fields
            // are copied from selectedTime with seconds zeroed.
            alarmMessage.syncState = "n";
            alarmMessage.id = System.currentTimeMillis();
            alarmMessage.creatTime = System.currentTimeMillis();

            alarmMessage.year = selectedTime.get(Calendar.YEAR);
            alarmMessage.month = selectedTime.get(Calendar.MONTH) + 1;
            alarmMessage.day = selectedTime.get(Calendar.DAY_OF_MONTH);
            alarmMessage.hour = selectedTime.get(Calendar.HOUR_OF_DAY);
            alarmMessage.minute = selectedTime.get(Calendar.MINUTE);
            alarmMessage.second = 0;

            AlarmStorage.addAlarm(getContext(), alarmMessage);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        // finish() only asks the activity to close, so this call still runs with the fragment's
        // context.
        AlarmScheduler.refreshAlarm(this.getContext());
    }

    /**
     * The listener is notified from the bell tap when storage permission is missing and the
     * permission tip flag is set.
     */
    public void setStorageListener(StorageListener storageListener) {
        this.storageListener = storageListener;
    }

    /**
     * Callback for the bell tap when storage permission is missing and the tip flag is set; it
     * runs just before the permission request.
     */
    public interface StorageListener {
        void onStorageReady();
    }
}
