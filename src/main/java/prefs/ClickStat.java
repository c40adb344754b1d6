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

	/** True until the settings page's first-run guide has been shown. */
	public boolean needsShowGuide() {
		return !sp.getBoolean("guide_shown", false);
	}

	public void setGuideShown(boolean shown) {
		sp.edit().putBoolean("guide_shown", shown).apply();
	}

	/** The one storage-permission tip flag: show the in-screen tip rather than a toast. */
	public boolean isShowPermissionTip() {
		return sp.getBoolean("show_permission_tip", true);
	}

	public void setShowPermissionTip(boolean show) {
		sp.edit().putBoolean("show_permission_tip", show).apply();
	}

	/** Visitor mode: the privacy terms are not agreed to yet, so the app's web pages stay closed. */
	public boolean isVisitorMode() {
		return isFirstLaunch();
	}
}
