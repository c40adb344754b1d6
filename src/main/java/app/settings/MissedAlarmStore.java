package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The ids of the schedules whose reminders were missed, with the time each rang, kept until the
 * missed list is closed.
 */
public class MissedAlarmStore {
    private final SharedPreferences prefs;

    public MissedAlarmStore(Context context) {
        prefs = context.getSharedPreferences("missed_alarm", Context.MODE_PRIVATE);
    }

    public List<Long> getMissedAlarmIds() {
        List<Long> ids = new ArrayList<>();
        for (String id : prefs.getString("ids", "").split(",")) {
            if (id.length() > 0) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    /** A schedule missed again keeps the time it was first missed at. */
    public void addMissedAlarmId(long scheduleId, Date alarmTime) {
        List<Long> ids = getMissedAlarmIds();
        if (!ids.contains(scheduleId)) {
            prefs.edit().putString("ids", prefs.getString("ids", "") + scheduleId + ",")
                    .putLong("time" + scheduleId, alarmTime.getTime()).commit();
        }
    }

    public Date getAlarmTime(long scheduleId) {
        return new Date(prefs.getLong("time" + scheduleId, 0));
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
