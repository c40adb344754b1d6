/*
 * Holds the upcoming holidays shown together as one card of the day panel, with row type 0. Each
 * HolidayDetail carries a name, a description and a date, and builds the intent that opens
 * HolidayDetailActivity for it.
 */
package com.miredor.alarmclock.calendar.item;

import android.content.Intent;

import com.miredor.alarmclock.BuildConfig;
import com.miredor.alarmclock.calendar.HolidayDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The holiday card of the day panel: the next holidays.
 */
public class HolidayItem extends CalendarItem {
	/**
	 * The list is kept as passed in, so changes to it by the caller show up on the card.
	 */
	private final List<HolidayDetail> holidays;

	public HolidayItem(List<HolidayDetail> holidays) {
		super(0);
		this.holidays = holidays;
	}

	public List<HolidayDetail> getHolidays() {
		return holidays;
	}

	/** One holiday: its name, day and description; its intent opens its detail. */
	public static class HolidayDetail {
		private String name;
		private String description;
		private Date date;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public Intent getIntent() {
			// The intent names HolidayDetailActivity by the app's id and class name. The date is
			// passed as text in the form "M月d日", so 1 October gives "10月1日".
			Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID, HolidayDetailActivity.class.getName());
			intent.putExtra("name", name);
			intent.putExtra("date", new SimpleDateFormat("M月d日").format(date));
			return intent;
		}
	}
}
