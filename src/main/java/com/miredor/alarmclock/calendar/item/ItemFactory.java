/*
 * Builds the day panel's rows for one date, in a fixed order: a plain type-0 top row, a
 * HolidayItem with the normal-type festivals among the next three loaded holidays, and a
 * ScheduleItem that groups the day's schedule occurrences followed by the birthdays and memorial
 * days falling on that date. getItemsOnDate matches each stored Birthday against the date's solar
 * or lunar month and day.
 */
package com.miredor.alarmclock.calendar.item;

import android.content.Context;

import com.miredor.alarmclock.calendar.HolidayActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.LunarCalendar;
import app.alarm.data.ScheduleRepository;
import app.calendar.FestivalInfo;
import app.calendar.LunarCalendarHelper;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import model.Schedule;
import util.DateUtils;

/**
 * The day panel's rows for a day: the top, the holiday card with the next three holidays and the
 * card of the day's schedules and birthdays.
 */
public class ItemFactory {

	public static List<CalendarItem> getScheduleItems(Context context, Calendar date) {
		List<CalendarItem> items = new ArrayList<>();
		items.add(new CalendarItem(0));
		List<HolidayItem.HolidayDetail> holidays = new ArrayList<>();
		for (FestivalInfo festival : HolidayActivity.loadHolidays(context, 3)) {
			// Only TYPE_NORMAL festivals are kept, so the card can hold fewer than three.
			if (festival.getType() == FestivalInfo.TYPE_NORMAL) {
				HolidayItem.HolidayDetail holiday = new HolidayItem.HolidayDetail();
				holiday.setName(festival.getName());
				FestivalInfo info = new LunarCalendarHelper().findFestival(context, festival.getName());
				holiday.setDescription(info == null ? null : info.getDesc());
				// A date that does not parse leaves the holiday's date null, but the holiday is
				// still added.
				try {
					holiday.setDate(DateUtils.dateFormat.parse(festival.getDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holidays.add(holiday);
			}
		}
		items.add(new HolidayItem(holidays));
		List<CalendarItem> rows = new ArrayList<>();
		for (Schedule occurrence : new ScheduleRepository(context).getEventsOfDate(date.getTime())) {
			rows.add(new ScheduleItem(context, occurrence));
		}
		// Schedule occurrences come first, then the birthdays.
		rows.addAll(getItemsOnDate(context, date));
		items.add(new ScheduleItem(rows));
		return items;
	}

	/** The day panel has no alarm rows. */
	public static List<CalendarItem> getAlarmItems(Context context, Calendar date) {
		return new ArrayList<>();
	}

	/** The birthdays and memorial days that fall on the day. */
	public static List<CalendarItem> getItemsOnDate(Context context, Calendar date) {
		List<CalendarItem> rows = new ArrayList<>();
		LunarCalendar lunar = new LunarCalendar(date);
		for (Birthday birthday : BirthdayDao.getInstance(context).getAll()) {
			boolean lunarDay = birthday.isLunar();
			// Solar birthdays compare with Calendar.MONTH, which is 0-based like Birthday, so a
			// stored month 2 and day 15 matches 15 March. Lunar birthdays compare with the date's
			// lunar month and day.
			if (birthday.getMonth() == (lunarDay ? lunar.getLunarMonth() : date.get(Calendar.MONTH))
					&& birthday.getDay() == (lunarDay ? lunar.getLunarDay() : date.get(Calendar.DAY_OF_MONTH))
					&& !(lunarDay && lunar.isLeapMonth())) {
				rows.add(new BirthdayItem(birthday, date.getTimeInMillis()));
			}
		}
		return rows;
	}
}
