package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sleep sounds' saved state in one preferences file: recent plays, favorites and playlists
 * (as JSON), and the list and queue settings.
 */
public class LocalStorage {
	private static final String COLLECTIONS = "collections";
	private final SharedPreferences prefs;

	public LocalStorage(Context context) {
		prefs = context.getSharedPreferences("music", Context.MODE_PRIVATE);
	}

	public String getFavoritesJson() {
		return prefs.getString("favorites", "");
	}

	public void saveFavoritesJson(String json) {
		prefs.edit().putString("favorites", json).apply();
	}

	public String getCollectionsJson() {
		return prefs.getString(COLLECTIONS, "");
	}

	public void saveCollectionsJson(String json) {
		prefs.edit().putString(COLLECTIONS, json).apply();
	}

	/** The playlists' JSON, under the key getCollectionsJson reads. */
	public void setPlaylistData(String json) {
		saveCollectionsJson(json);
	}

	public String getRecentRecordsJson() {
		return prefs.getString("recent", "");
	}

	public void saveRecentRecordsJson(String json) {
		prefs.edit().putString("recent", json).apply();
	}

	public int getRepeatMode() {
		return prefs.getInt("repeat_mode", 0);
	}

	public void setRepeatMode(int mode) {
		prefs.edit().putInt("repeat_mode", mode).apply();
	}

	public boolean isRecommendEnabled() {
		return prefs.getBoolean("recommend", false);
	}

	public void setRecommendEnabled(boolean enabled) {
		prefs.edit().putBoolean("recommend", enabled).apply();
	}
}
