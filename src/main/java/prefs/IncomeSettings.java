/*
 * Stores the income clock's settings in the "income_settings" preferences, one key per value, and
 * each getter supplies the default used before anything is saved. Times are ints of seconds since
 * midnight, so 9 * 3600 = 32400 is 09:00 and 18 * 3600 = 64800 is 18:00. Nothing here keeps the
 * end after the start or the noon break inside working hours. The monthly pay is kept as raw text
 * and is "" until set.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The income clock's settings. Times are seconds since midnight; the working system is a type
 * (0 to 2 a preset, 3 custom) with its custom weekdays as the name.
 */
public class IncomeSettings {
	private final SharedPreferences sp;

	public IncomeSettings(Context context) {
		sp = context.getSharedPreferences("income_settings", Context.MODE_PRIVATE);
	}

	/**
	 * False until setConfigured(true) is called; saving the pay or the times alone never sets it.
	 */
	public boolean isConfigured() {
		return sp.getBoolean("configured", false);
	}

	public void setConfigured(boolean configured) {
		sp.edit().putBoolean("configured", configured).apply();
	}

	public String getMonthlyPay() {
		return sp.getString("monthly_pay", "");
	}

	public void setMonthlyPay(String monthlyPay) {
		sp.edit().putString("monthly_pay", monthlyPay).apply();
	}

	public String getCurrency() {
		return sp.getString("currency", "人民币");
	}

	public void setCurrency(String currency) {
		sp.edit().putString("currency", currency).apply();
	}

	public int getWorkingSystemType() {
		return sp.getInt("working_system_type", 0);
	}

	public void setWorkingSystemType(int type) {
		sp.edit().putInt("working_system_type", type).apply();
	}

	/**
	 * Empty until set; the type alone tells a preset from the custom weekdays.
	 */
	public String getWorkingSystemName() {
		return sp.getString("working_system_name", "");
	}

	public void setWorkingSystemName(String name) {
		sp.edit().putString("working_system_name", name).apply();
	}

	public int getWorkStartTime() {
		return sp.getInt("work_start", 9 * 3600);
	}

	public void setWorkStartTime(int seconds) {
		sp.edit().putInt("work_start", seconds).apply();
	}

	public int getWorkEndTime() {
		return sp.getInt("work_end", 18 * 3600);
	}

	public void setWorkEndTime(int seconds) {
		sp.edit().putInt("work_end", seconds).apply();
	}

	/**
	 * The noon break is on by default and runs from 12:00 (43200 s) to 13:00 (46800 s).
	 */
	public boolean isNooningEnabled() {
		return sp.getBoolean("nooning", true);
	}

	public void setNooningEnabled(boolean enabled) {
		sp.edit().putBoolean("nooning", enabled).apply();
	}

	public int getNooningStartTime() {
		return sp.getInt("nooning_start", 12 * 3600);
	}

	public void setNooningStartTime(int seconds) {
		sp.edit().putInt("nooning_start", seconds).apply();
	}

	public int getNooningEndTime() {
		return sp.getInt("nooning_end", 13 * 3600);
	}

	public void setNooningEndTime(int seconds) {
		sp.edit().putInt("nooning_end", seconds).apply();
	}

	/**
	 * The three income visibility flags each default to true, so every income shows until it is
	 * hidden.
	 */
	public boolean isTodayIncomeVisible() {
		return sp.getBoolean("today_visible", true);
	}

	public void setTodayIncomeVisible(boolean visible) {
		sp.edit().putBoolean("today_visible", visible).apply();
	}

	public boolean isMonthIncomeVisible() {
		return sp.getBoolean("month_visible", true);
	}

	public void setMonthIncomeVisible(boolean visible) {
		sp.edit().putBoolean("month_visible", visible).apply();
	}

	public boolean isYearIncomeVisible() {
		return sp.getBoolean("year_visible", true);
	}

	public void setYearIncomeVisible(boolean visible) {
		sp.edit().putBoolean("year_visible", visible).apply();
	}
}
