package com.miredor.alarmclock.calendar.item;

import app.alarm.LunarCalendar;
import birthday.model.Birthday;

/**
 * A birthday's or memorial day's row of the day panel; its summary is its date.
 */
public class BirthdayItem extends CalendarItem {
	private final Birthday birthday;

	public BirthdayItem(Birthday birthday) {
		super(0);
		this.birthday = birthday;
	}

	public boolean isMemorial() {
		return birthday.getCategory() == 1;
	}

	public long getId() {
		return birthday.getId();
	}

	public String getTitle() {
		return birthday.getName();
	}

	public String getSummary() {
		return birthday.isLunar() ? "农历" + LunarCalendar.formatLunarMonth(birthday.getMonth())
				+ LunarCalendar.getLunarDayName(birthday.getDay())
				: (birthday.getMonth() + 1) + "月" + birthday.getDay() + "日";
	}

	/** The day it is shown on. */
	private long timeMillis;

	public BirthdayItem(Birthday birthday, long timeMillis) {
		this(birthday);
		this.timeMillis = timeMillis;
	}

	public long getTimeMillis() {
		return timeMillis;
	}
}
