/*
 * Shows the stored all-day reminder time, kept as seconds after midnight, in a 24-hour picker and
 * saves the picked hour and minute back the same way. Back closes without a result.
 */
package com.miredor.alarmclock.calendar;

import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;

import prefs.RingtoneStore;

/** Sets the time of day at which all-day schedules remind; returns RESULT_OK when saved. */
public class ScheduleAlertSetup extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_alert_setup);
		RingtoneStore store = new RingtoneStore(this);
		TimePicker picker = findViewById(R.id.time_picker);
		picker.setIs24HourView(true);
		// The seconds are split into hours and minutes. For example, 30600 gives 30600 / 3600 = 8
		// and 30600 % 3600 / 60 = 30, so the picker shows 08:30.
		picker.setCurrentHour(store.getAllDayReminderSeconds() / 3600);
		picker.setCurrentMinute(store.getAllDayReminderSeconds() % 3600 / 60);
		findViewById(R.id.back_bt).setOnClickListener(v -> finish());
		findViewById(R.id.save_bt).setOnClickListener(v -> {
			// The reverse of the split: 8 * 3600 + 30 * 60 = 30600. Any seconds part is dropped.
			store.setAllDayReminderSeconds(picker.getCurrentHour() * 3600 + picker.getCurrentMinute() * 60);
			setResult(RESULT_OK);
			finish();
		});
	}
}
