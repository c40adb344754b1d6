/*
 * Turns the model's missed-alarm schedules into day-grouped items for the view, or sends the user
 * back to the main screen when there are none. It starts the model's load and receives the result
 * as the model callback. It then adjusts how multi-day events are displayed, sorts them by alarm
 * time, drops overridden entries through AlarmStore and passes DayGrouper's groups to the view.
 */
package com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.alarm.data.AlarmStore;

import com.miredor.alarmclock.calendar.schedule.DayGrouper;

import model.Schedule;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import util.DateUtils;

public class MissedAlarmPresenterImpl implements ScheduleMissedAlarmContract.MissedAlarmPresenter, MissedAlarmModel.MissedAlarmModelCallback {

    private ScheduleMissedAlarmContract.MissedAlarmView view;

    private Context context;

    private MissedAlarmModel model;

    public MissedAlarmPresenterImpl(Context context, ScheduleMissedAlarmContract.MissedAlarmView view){
        this.context  = context;
        this.view = view;
        this.model = new MissedAlarmModel(context,this);
    }

    @Override
    public void loadMissedAlarms() {
        model.loadMissedAlarms();
    }

    @Override
    public void onAlarmsLoaded(List<Schedule> scheduleList) {
        // Null means the model failed or found nothing; in either case the view navigates away,
        // which also clears the stored ids.
        if(scheduleList != null && scheduleList.size() !=0){
            for (Schedule schedule: scheduleList) {
                Date startTime = schedule.getStartTime();
                // Duration is in seconds; for example, a start of Mon 22:00 with a duration of
                // 129600 gives an end of Wed 10:00.
                Date endTime = new Date(startTime.getTime() + schedule.getDuration()*1000L);

                // Event spans several days and the alarm is not on its first day
                if(schedule.getDuration() != 0 && !DateUtils.isSameDay(startTime,endTime) && !DateUtils.isSameDay(startTime,schedule.getAlarmTime())){
                    // For that event, an alarm at Wed 09:00 falls on the end day, so the display
                    // start becomes Wed 00:00; an alarm on Tue falls on a middle day, so the event
                    // is shown as all-day.
                    if (DateUtils.isSameDay(endTime,schedule.getAlarmTime())){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(schedule.getAlarmTime());
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        Date newEndTime = calendar.getTime();
                        schedule.setDisplayStart(newEndTime);
                    }else{
                        schedule.setAllDay(true);
                    }
                }


            }

            // Sorting comes after the display adjustments and before filtering and grouping, so
            // the items reach the grouper in ascending alarm-time order.
            Collections.sort(scheduleList,byTime);
            List<Schedule> effectScheduleList = AlarmStore.filterOverridden(context, scheduleList);
            view.showMissedAlarms(DayGrouper.group(context,effectScheduleList));

        }else{
            view.navigateToMain();
        }
    }

    @Override
    public void clearMissedAlarms() {
        model.clearMissedAlarms(context);
    }

    /**
     * Orders by alarm time, ascending. A null schedule compares equal to anything, and every
     * non-null schedule must have a non-null alarm time.
     */
    Comparator<Schedule> byTime = new Comparator<Schedule>() {
        @Override
        public int compare(Schedule t1, Schedule t2) {
            if(t1 == null || t2 == null){
                return 0;
            }
            if(t1.getAlarmTime().getTime() > t2.getAlarmTime().getTime()){
                return 1;
            }else if(t1.getAlarmTime().getTime() < t2.getAlarmTime().getTime()){
                return -1;
            }
            return 0;
        }
    };
}
