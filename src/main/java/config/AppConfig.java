package config;

/** Switches of the app that its remote config may turn off. */
public class AppConfig {
	private static boolean imageLoadEnabled = true;

	/** Whether list pictures (the recommended apps' icons) are loaded from the network. */
	public static boolean isImageLoadEnabled() {
		return imageLoadEnabled;
	}
}
