package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;

import app.model.MusicTrack;

/** The order the user gave a list of sounds by dragging, kept per song id. */
public class MusicListUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("music_sort", Context.MODE_PRIVATE);
	}

	public static void clearSortOrder(Context context) {
		prefs(context).edit().clear().apply();
	}

	/** index is 1-based. */
	public static void saveSortIndex(Context context, String songId, int index) {
		prefs(context).edit().putInt(songId, index).apply();
	}

	/** Gives each track its saved index and sorts by it; tracks never sorted keep their order after the others. */
	public static void prepareTracks(Context context, List<MusicTrack> tracks) {
		SharedPreferences prefs = prefs(context);
		for (MusicTrack track : tracks) {
			track.sortOrder = prefs.getInt(String.valueOf(track.songId), Integer.MAX_VALUE);
		}
		Collections.sort(tracks, (a, b) -> Integer.compare(a.sortOrder, b.sortOrder));
	}
}
