/*
 * Steps one day at a time from today to the last day of next year and asks LunarCalendarHelper for
 * each day's holiday info. It keeps only the seven public holidays and builds a flat list for
 * HolidayListAdapter in which a year header row comes before that year's holidays. loadHolidays is
 * static and takes a limit on the number of holidays; the screen passes no real limit.
 */
package com.miredor.alarmclock.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.calendar.FestivalInfo;
import app.calendar.LunarCalendarHelper;
import calendar.adapter.HolidayListAdapter;
import util.DateUtils;

/**
 * The public holidays from today to the end of next year under their years; a tap opens one's
 * detail.
 */
public class HolidayActivity extends AppCompatActivity {
	/**
	 * Matched against the second comma-separated field of getHolidayInfo. Any other festival name
	 * is skipped.
	 */
	private static final List<String> PUBLIC_HOLIDAYS = Arrays.asList("元旦", "春节", "清明", "劳动节", "端午节", "中秋节", "国庆节");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_layout);
		findViewById(R.id.back).setOnClickListener(v -> finish());
		// Integer.MAX_VALUE never runs out, so the end of next year is what stops the loop.
		HolidayListAdapter adapter = new HolidayListAdapter(this, loadHolidays(this, Integer.MAX_VALUE));
		adapter.setOnHolidayClickListener((name, date) -> startActivity(
				new Intent(this, HolidayDetailActivity.class).putExtra("name", name).putExtra("date", date)));
		RecyclerView list = findViewById(R.id.recycler_view);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}

	/**
	 * Up to count holidays from today to the end of next year (type 1, dated yyyy-MM-dd), each year's
	 * after its header (type 0, named by the year).
	 */
	public static List<FestivalInfo> loadHolidays(Context context, int count) {
		List<FestivalInfo> rows = new ArrayList<>();
		LunarCalendarHelper helper = new LunarCalendarHelper();
		Calendar day = Calendar.getInstance();
		// The loop runs while the day's year is at most this year + 1. Starting in year Y, it
		// stops at the first day of year Y + 2.
		int lastYear = day.get(Calendar.YEAR) + 1;
		// year starts at 0, so the first match always gets a header. Only holiday rows lower
		// count; headers don't. Because the day is advanced in the loop header, it also advances
		// on each continue.
		for (int year = 0; count > 0 && day.get(Calendar.YEAR) <= lastYear; day.add(Calendar.DATE, 1)) {
			// The info is expected to read "lunarFlag,name". A day with fewer than two fields has
			// no holiday.
			String[] info = helper.getHolidayInfo(context, day).split(",");
			if (info.length < 2 || !PUBLIC_HOLIDAYS.contains(info[1]))
				continue;
			// Days only move forward, so each year gets one header, placed just before its first
			// holiday.
			if (day.get(Calendar.YEAR) != year) {
				year = day.get(Calendar.YEAR);
				FestivalInfo header = new FestivalInfo();
				header.setName(String.valueOf(year));
				rows.add(header);
			}
			FestivalInfo holiday = new FestivalInfo();
			holiday.setType(FestivalInfo.TYPE_NORMAL);
			holiday.setName(info[1]);
			holiday.setDate(DateUtils.dateFormat.format(day.getTime()));
			// Only the exact text "true" in the first field marks the holiday as lunar.
			holiday.setLunar("true".equals(info[0]));
			rows.add(holiday);
			count--;
		}
		return rows;
	}
}
