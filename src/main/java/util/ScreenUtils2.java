package util;

import android.content.Context;

/** Screen measures. */
public class ScreenUtils2 {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private static int screenWidth;
	private static int screenHeight;

	/** The size of the calendar's frame once it is laid out; the display's before. */
	public static void updateScreenSize(Context context, int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static int getScreenWidth(Context context) {
		return screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return screenHeight > 0 ? screenHeight : context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The height of one row of days. */
	public static int getWeekItemHeight(Context context) {
		return (int) (56 * getDensity(context));
	}

	public static int getDefaultWeekHeight(Context context) {
		return getWeekItemHeight(context);
	}

	/** How far the week row follows the month's scroll before it leaves the layout. */
	public static int getMaxScrollDistance(Context context) {
		return getWeekItemHeight(context);
	}
}
