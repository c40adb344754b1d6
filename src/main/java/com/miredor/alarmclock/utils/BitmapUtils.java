/*
 * Scales a bitmap to exact pixel dimensions with filtering, without keeping its aspect ratio.
 */
package com.miredor.alarmclock.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
