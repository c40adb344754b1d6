package com.miredor.alarmclock.calendar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;

import app.calendar.FestivalInfo;
import app.calendar.LunarCalendarHelper;

/**
 * One festival or solar term (extra "name"): the date it was opened with (extra "date") and its
 * description from calendar_holi.db.
 */
public class HolidayDetailActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_detail_layout);
		String name = getIntent().getStringExtra("name");
		FestivalInfo festival = new LunarCalendarHelper().findFestival(this, name);
		((TextView) findViewById(R.id.name)).setText(name);
		((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("date"));
		((TextView) findViewById(R.id.des)).setText(festival == null ? "" : festival.getDesc());
		findViewById(R.id.back).setOnClickListener(v -> finish());
	}
}
