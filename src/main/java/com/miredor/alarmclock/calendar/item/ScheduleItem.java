/*
 * Builds the display values of one schedule occurrence for the day panel, or wraps a list of such
 * rows as one card. The occurrence constructor reads everything up front (title, start and end
 * texts, place, completion and the number of stored alarms), so the getters only return cached
 * values.
 */
package com.miredor.alarmclock.calendar.item;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.alarm.data.AlarmStore;
import model.Schedule;
import util.DateUtils;

/**
 * The day panel's schedule card (its rows in getItems) or one of its rows: a schedule's
 * occurrence on the day.
 */
public class ScheduleItem extends CalendarItem {
	private List<CalendarItem> items;
	private long id;
	private int scheduleType;
	private int repeatType;
	private String title;
	private String summary;
	private String endText;
	private String fromText;
	private boolean finished;
	private int alarmCount;

	/**
	 * A card: only items is set, and id, times and texts keep their defaults (0, null, false).
	 */
	public ScheduleItem(List<CalendarItem> items) {
		super(0);
		this.items = items;
	}

	/** Starts "HH:mm" (or 全天), ends "HH:mm结束", or "MM-dd HH:mm结束" on a later day. */
	public ScheduleItem(Context context, Schedule occurrence) {
		super(0);
		id = occurrence.getId();
		scheduleType = occurrence.getScheduleType();
		repeatType = occurrence.getRepeatType();
		title = occurrence.getTitle();
		Date start = occurrence.getStartTime();
		Calendar end = Calendar.getInstance();
		// Duration is in seconds: a 09:00 start with 5400 gives an end of 10:30.
		end.setTimeInMillis(start.getTime() + occurrence.getDuration() * 1000L);
		startTime = start.getTime();
		endTime = end.getTimeInMillis();
		// A second Calendar for the start, since isSameDay compares Calendars.
		Calendar first = Calendar.getInstance();
		first.setTime(start);
		summary = occurrence.isAllDay() ? "全天" : new SimpleDateFormat("HH:mm").format(start);
		// A zero or negative duration leaves no end text, and an end past midnight gets its month
		// and day in front.
		endText = occurrence.getDuration() <= 0 ? "" : new SimpleDateFormat(DateUtils.isSameDay(first, end)
				? "HH:mm结束" : "MM-dd HH:mm结束").format(end.getTime());
		fromText = occurrence.getLocation();
		// Completion is checked at this occurrence's start, so each repeat of a schedule carries
		// its own state.
		finished = occurrence.isCompletedOn(start);
		// Queries the alarm store once per item and counts the alarms tied to the schedule id, not
		// to the occurrence.
		alarmCount = new AlarmStore().getAlarmsByScheduleId(context, id).size();
	}

	public List<CalendarItem> getItems() {
		return items;
	}

	public long getId() {
		return id;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getEndText() {
		return endText;
	}

	public String getFromText() {
		return fromText;
	}

	/** The icon before the place; none. */
	public int getFromIcon() {
		return 0;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	/** The occurrence's start and end. */
	private long startTime;
	private long endTime;

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
