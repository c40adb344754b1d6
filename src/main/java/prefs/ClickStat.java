package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own flags and choices, kept in one SharedPreferences file. */
public class ClickStat {
	private final SharedPreferences sp;

	public ClickStat(Context context) {
		sp = context.getSharedPreferences("click_stat", Context.MODE_PRIVATE);
	}

	public boolean isFirstLaunch() {
		return sp.getBoolean("first_launch", true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		sp.edit().putBoolean("first_launch", firstLaunch).apply();
	}

	/** The one theme getter: "light" or "dark". */
	public String getThemeMode() {
		return sp.getString("theme", "light");
	}

	public void setTheme(String theme) {
		sp.edit().putString("theme", theme).apply();
	}
}
