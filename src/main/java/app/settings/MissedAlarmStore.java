package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the schedules whose reminders were missed, kept until the missed list is closed.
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

    public void addMissedAlarmId(long scheduleId) {
        List<Long> ids = getMissedAlarmIds();
        if (!ids.contains(scheduleId)) {
            prefs.edit().putString("ids", prefs.getString("ids", "") + scheduleId + ",").commit();
        }
    }

    public void clear() {
        prefs.edit().remove("ids").commit();
    }
}
