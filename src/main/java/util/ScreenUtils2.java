package util;

import android.content.Context;

/** Screen measures. */
public class ScreenUtils2 {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
