package app.media;

import java.util.Locale;

/** A sound's position or length as mm:ss. */
public class TimeFormat {

	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
