package com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.alarm.data.ScheduleRepository;

import store.MissedAlarmStore;

import java.util.List;

import m6.a0_2;
import m6.y_2;
import m6.z_2;

import t6.g_2;

import model.Schedule;

/**
 * Loads the schedules behind the stored missed alarm ids and hands them to the callback. Clearing
 * removes the stored ids.
 */
public class MissedAlarmModel {

    private Context context;

    public MissedAlarmModel(Context context,MissedAlarmModelCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Uses the context passed in, not the field, and builds a new store on each call.
     */
    public void clearMissedAlarms(Context context){
        new MissedAlarmStore(context).clear();
    }


    MissedAlarmModelCallback callback;

    public interface MissedAlarmModelCallback{
        void onAlarmsLoaded(List<Schedule> scheduleList);
    }

    /**
     * The callback gets the list when schedules are found. It gets null when there are no ids, no
     * matching schedules, or any error while loading.
     */
    public void loadMissedAlarms(){
        y_2.b1(new a0_2<List<Schedule>>() {
            @Override
            public void a(z_2<List<Schedule>> emitter) throws Exception {
                MissedAlarmStore store = new MissedAlarmStore(context);
                List<Long> ids = store.getMissedAlarmIds();
                // Null and empty id lists both stop here, before any repository query.
                if(ids == null || ids.size()==0){
                    emitter.a(new Throwable("no data"));
                    return;
                }
                ScheduleRepository repository = new ScheduleRepository(context);
                List<Schedule> scheduleList = repository.getEventsByIds(ids);
                // Ids that match no schedule give the same no-data result as having no ids.
                if(scheduleList == null||scheduleList.size()==0){
                    emitter.a(new Throwable("no data"));
                }else{
                    emitter.i(scheduleList);
                    emitter.b();
                }
            }
        }).p5(o7.a_2.c())
                .H3(p6.a_2.b())
                .l5(new g_2<List<Schedule>>() {
                    @Override
                    public void e(List<Schedule> scheduleList) throws Exception {
                        callback.onAlarmsLoaded(scheduleList);
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void e(Throwable throwable) throws Exception {
                        // Every failure, including both no-data cases, reaches the callback as
                        // null, which the presenter treats as an empty list.
                        callback.onAlarmsLoaded(null);
                    }
                });

    }

}
