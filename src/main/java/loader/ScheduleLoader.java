/*
 * Fetches a schedule by id from the schedule repository, looks up its reminders in the alarm store
 * and hands both to the callback as one bundle. loadAll uses the id given at construction,
 * loadById takes any id, and load only wraps data the caller already has.
 */
package loader;

import android.content.Context;

import com.miredor.alarmclock.calendar.mvp.schedulepreview.ScheduleBundle;
import com.miredor.alarmclock.calendar.mvp.schedulepreview.SchedulePreviewContract;

import app.alarm.data.AlarmStore;
import app.alarm.data.Reminder;
import app.alarm.data.ScheduleRepository;
import model.Schedule;

import java.util.List;

/**
 * Loads a schedule with its reminders for the preview. It answers on the calling thread, before
 * loadAll returns: the presenter reads the schedule right after.
 */
public class ScheduleLoader implements SchedulePreviewContract.Loader {
    private final long id;
    private final Context context;

    public ScheduleLoader(long id, Context context) {
        this.id = id;
        this.context = context;
    }

    @Override
    public void loadAll(SchedulePreviewContract.Callback callback) {
        loadById(id, callback);
    }

    @Override
    public void loadById(long id, SchedulePreviewContract.Callback callback) {
        Schedule schedule = new ScheduleRepository(context).getEventById(id);
        // A missing schedule ends in onFailure with code "404", and onSuccess is not called.
        if (schedule == null) {
            callback.onFailure("404", "no schedule " + id);
        } else {
            // Reminders are read by the same id, and only after the schedule was found.
            load(schedule, new AlarmStore().getAlarmsByScheduleId(context, id), callback);
        }
    }

    @Override
    public void load(Schedule schedule, List<Reminder> reminders, SchedulePreviewContract.Callback callback) {
        ScheduleBundle bundle = new ScheduleBundle();
        bundle.setSchedule(schedule);
        bundle.setReminders(reminders);
        callback.onSuccess(bundle);
    }
}
