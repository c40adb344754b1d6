package app.media;

import java.util.Locale;

/** The sleep timer's remaining time as hh:mm:ss. */
public class DurationFormatter {

	public static String format(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
