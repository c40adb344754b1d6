/*
 * Loads the schedules whose alarms were missed off the main thread and hands them to a callback on
 * the main thread. loadMissedAlarms reads the stored missed-alarm ids from MissedAlarmStore,
 * fetches the matching schedules from ScheduleRepository, copies each stored alarm time onto its
 * schedule and delivers the list. clearMissedAlarms empties that store.
 */
package com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.alarm.data.ScheduleRepository;

import app.settings.MissedAlarmStore;

import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import model.Schedule;

public class MissedAlarmModel {

    /**
     * Used inside the background subscribe step to open the store and the repository.
     */
    private Context context;

    public MissedAlarmModel(Context context,MissedAlarmModelCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs on the calling thread, unlike loadMissedAlarms, and uses the passed context rather than
     * the stored field.
     */
    public void clearMissedAlarms(Context context){
        new MissedAlarmStore(context).clear();
    }


    /**
     * Set once in the constructor; it receives either the loaded list or null.
     */
    MissedAlarmModelCallback callback;

    public interface MissedAlarmModelCallback{
        void onAlarmsLoaded(List<Schedule> scheduleList);
    }

    public void loadMissedAlarms(){
        Observable.create(new ObservableOnSubscribe<List<Schedule>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Schedule>> emitter) throws Exception {
                MissedAlarmStore store = new MissedAlarmStore(context);
                List<Long> ids = store.getMissedAlarmIds();
                // An absent or empty id list ends the stream as an error, which the error consumer
                // turns into a null result.
                if(ids == null || ids.size()==0){
                    emitter.onError(new Throwable("no data"));
                    return;
                }
                ScheduleRepository repository = new ScheduleRepository(context);
                List<Schedule> scheduleList = repository.getEventsByIds(ids);
                if(scheduleList == null||scheduleList.size()==0){
                    emitter.onError(new Throwable("no data"));
                }else{
                    // Each schedule's alarm time is overwritten with the one recorded in the store
                    // under its id, and the presenter later sorts and groups by that time.
                    for (Schedule schedule : scheduleList) {
                        schedule.setAlarmTime(store.getAlarmTime(schedule.getId()));
                    }
                    emitter.onNext(scheduleList);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Schedule>>() {
                    @Override
                    public void accept(List<Schedule> scheduleList) throws Exception {
                        callback.onAlarmsLoaded(scheduleList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error is reported as null, whether it is one of the empty cases
                        // above or an exception thrown while reading, so the callback cannot tell
                        // these apart.
                        callback.onAlarmsLoaded(null);
                    }
                });

    }

}
