package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The pomodoro settings: focus and rest minutes, its ring and vibration, and the focus labels. */
public class TomatoPrefs {
	private final SharedPreferences sp;

	public TomatoPrefs(Context context) {
		sp = context.getSharedPreferences("tomato", Context.MODE_PRIVATE);
	}

	/** Focus length in minutes. */
	public int getFocusDuration() {
		return sp.getInt("focus_duration", 25);
	}

	public void setFocusDuration(int minutes) {
		sp.edit().putInt("focus_duration", minutes).apply();
	}

	/** Rest length in minutes; 0 means no rest. */
	public int getRestDuration() {
		return sp.getInt("rest_duration", 5);
	}

	public void setRestDuration(int minutes) {
		sp.edit().putInt("rest_duration", minutes).apply();
	}

	public boolean isVibrateEnabled() {
		return sp.getBoolean("vibrate", true);
	}

	public void setVibrateEnabled(boolean enabled) {
		sp.edit().putBoolean("vibrate", enabled).apply();
	}

	public boolean isSoundEnabled() {
		return sp.getBoolean("sound", true);
	}

	/** "dudu" is the system's default alarm ring. */
	public String getRingName() {
		return sp.getString("ring_name", "dudu");
	}

	public void setRingName(String name) {
		sp.edit().putString("ring_name", name).apply();
	}

	/** The ring the pomodoro plays: a URI, "dudu" for the system's default or "静音" for none. */
	public String getRingPath() {
		return sp.getString("ring_path", "dudu");
	}

	public void setRingPath(String path) {
		sp.edit().putString("ring_path", path).apply();
	}

	/** The focus labels as JSON. */
	public String getTomatoLabels() {
		return sp.getString("labels", "");
	}

	public void setTomatoLabels(String labels) {
		sp.edit().putString("labels", labels).apply();
	}
}
