package com.miredor.alarmclock.calendar.view.picker;

import java.util.Locale;

/** The numbers min..max for a WheelView, two digits wide when padded. */
public class NumericWheelAdapter {
	private final boolean padded;
	private final int min;
	private final int max;

	public NumericWheelAdapter(boolean padded, int min, int max) {
		this.padded = padded;
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		int value = min + index;
		return padded ? String.format(Locale.US, "%02d", value) : String.valueOf(value);
	}
}
