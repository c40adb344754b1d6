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

    /** Whether the timer has set up its settings once (and taken over the older ones). */
    public boolean isInitialized() {
        return prefs.getBoolean("timer_initialized", false);
    }

    public void setInitialized(boolean initialized) {
        prefs.edit().putBoolean("timer_initialized", initialized).apply();
    }

    /** The timer's ring: its name, and its path ("dudu" the default ring, "静音" silence). */
    public String getRingName() {
        return prefs.getString("timer_ring_name", "");
    }

    public void setRingName(String name) {
        prefs.edit().putString("timer_ring_name", name).apply();
    }

    public String getRingPath() {
        return prefs.getString("timer_ring_path", "dudu");
    }

    public void setRingPath(String path) {
        prefs.edit().putString("timer_ring_path", path).apply();
    }

    public boolean isVibrate() {
        return prefs.getBoolean("timer_vibrate", false);
    }

    public void setVibrate(boolean vibrate) {
        prefs.edit().putBoolean("timer_vibrate", vibrate).apply();
    }

    /** Whether the timer starts its next round after the rest interval. */
    public boolean isCirculate() {
        return prefs.getBoolean("timer_circulate", false);
    }

    public void setCirculate(boolean circulate) {
        prefs.edit().putBoolean("timer_circulate", circulate).apply();
    }

    /** The timer's rest interval in minutes. */
    public int getInterval() {
        return prefs.getInt("timer_interval", 0);
    }

    public void setInterval(int minutes) {
        prefs.edit().putInt("timer_interval", minutes).apply();
    }

    /** The timer presets (TimerNote list) as JSON. */
    public String getNotesJson() {
        return prefs.getString("timer_notes", "");
    }

    public void setNotesJson(String json) {
        prefs.edit().putString("timer_notes", json).apply();
    }

    /** Set when the schedule list has been opened. */
    public void setFlag(boolean flag) {
        prefs.edit().putBoolean("flag", flag).apply();
    }

    /** A one-time notice (e.g. "alarm_white_list"): shown until cleared. */
    public boolean hasFlag(String name) {
        return prefs.getBoolean(name, true);
    }

    public void clearFlag(String name) {
        prefs.edit().putBoolean(name, false).apply();
    }

    /** Whether the week strip stays in the notifications (WeekCalendarNotifier); on until turned off. */
    public boolean isEnabled() {
        return prefs.getBoolean("week_notify", true);
    }
}
