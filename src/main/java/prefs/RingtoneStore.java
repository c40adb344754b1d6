package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The default ring: picked on the ring screens (system or local sound) and read by the alarm
 * editor as the bell of a new alarm, in the store the editor also writes ("clock_voice": "title"
 * and "fileUrl"). "dudu", also the value until a pick, stands for the
 * system's alarm sound. It also keeps the time of day at
 * which all-day schedules remind.
 */
public class RingtoneStore {
	private final SharedPreferences sp;

	public RingtoneStore(Context context) {
		sp = context.getSharedPreferences("clock_voice", Context.MODE_PRIVATE);
	}

	public String getRingName() {
		return sp.getString("title", "dudu");
	}

	public void setRingName(String name) {
		sp.edit().putString("title", name).apply();
	}

	public String getRingtonePath() {
		return sp.getString("fileUrl", "dudu");
	}

	public void setRingPath(String path) {
		sp.edit().putString("fileUrl", path).apply();
	}

	/** Seconds after midnight; 9:00 until set. */
	public int getAllDayReminderSeconds() {
		return sp.getInt("all_day_seconds", 9 * 3600);
	}

	public void setAllDayReminderSeconds(int seconds) {
		sp.edit().putInt("all_day_seconds", seconds).apply();
	}
}
