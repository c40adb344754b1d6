package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's alarm and calendar settings, kept in the "alarm_settings" preferences.
 */
public class AlarmSettings {
    private final SharedPreferences prefs;

    public AlarmSettings(Context context) {
        prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE);
    }

    /** Whether schedule changes wait for a sync: deleted rows are then only marked. */
    public boolean isSyncEnabled() {
        return prefs.getBoolean("sync_enabled", false);
    }

    /** The device id the server gave this phone, -1 while it has none. */
    public long getDevId() {
        return prefs.getLong("dev_id", -1);
    }
}
