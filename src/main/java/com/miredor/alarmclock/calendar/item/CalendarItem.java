package com.miredor.alarmclock.calendar.item;

/**
 * One row of the day panel. Its type tells the schedule rows (0) from the alarm rows (1).
 */
public class CalendarItem {
	private final int type;

	public CalendarItem(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
