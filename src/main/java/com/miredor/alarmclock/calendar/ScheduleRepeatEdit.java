/*
 * Decodes the rule and fills the frequency buttons, interval, count and seven weekday boxes. On
 * confirm it writes the picked values back into the same RepeatRule object and returns it encoded.
 * A frequency is known only by its button's position in frequency_group, mapped through
 * FREQUENCIES.
 */
package com.miredor.alarmclock.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;

import java.util.Calendar;
import java.util.List;

import app.alarm.data.AlarmStore;
import app.alarm.data.RepeatRule;
import app.alarm.data.RepeatRuleCodec;
import app.schedule.RepeatDayUtils;

/**
 * The custom repeat editor: every N days, weeks (on the ticked days), months or years, ending after
 * a number of times or never. Takes the rule under "repeat" ("alarms" ticks weekdays, Sunday
 * first) and returns the edited rule there with RESULT_OK.
 */
public class ScheduleRepeatEdit extends AppCompatActivity {
	/**
	 * Day, week, month and year, in the order of the buttons in frequency_group. Index i must be
	 * the group's child i.
	 */
	private static final int[] FREQUENCIES = {1, 7, 31, 365};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_repeat_edit);
		((TextView) findViewById(R.id.center_text)).setText("自定义重复");
		RepeatRule rule = RepeatRuleCodec.decode(getIntent().getStringExtra("repeat"));
		boolean[] ticked = getIntent().getBooleanArrayExtra("alarms");
		RadioGroup frequency = findViewById(R.id.frequency_group);
		EditText interval = findViewById(R.id.interval_edit);
		EditText count = findViewById(R.id.count_edit);
		ViewGroup days = findViewById(R.id.week_days);
		for (int i = 0; i < FREQUENCIES.length; i++) {
			// Button 0 is always checked first, and a matching button then replaces it, since a
			// RadioGroup keeps one checked. For example, frequency 31 checks button 0 and then
			// button 2. An unknown frequency stays on daily.
			if (FREQUENCIES[i] == rule.getFrequency() || i == 0) {
				frequency.check(frequency.getChildAt(i).getId());
			}
		}
		// The interval shows at least 1. A count of 0 or below shows empty, which means no end.
		interval.setText(String.valueOf(Math.max(1, rule.getInterval())));
		count.setText(rule.getCount() > 0 ? String.valueOf(rule.getCount()) : "");
		List<Integer> ruleDays = RepeatDayUtils.parseWeekdays(rule.getByDay());
		for (int i = 0; i < 7; i++) {
			((CheckBox) days.getChildAt(i)).setChecked(ruleDays.contains(i + 1) || ticked != null && ticked[i]);
		}
		findViewById(R.id.left_text).setOnClickListener(v -> finish());
		findViewById(R.id.right_text).setOnClickListener(v -> {
			int picked = FREQUENCIES[frequency.indexOfChild(findViewById(frequency.getCheckedRadioButtonId()))];
			Calendar start = Calendar.getInstance();
			// With no start time in the rule, the current time is the start.
			if (rule.getStartTime() != null) {
				start.setTime(rule.getStartTime());
			}
			String byDay = "";
			for (int i = 0; i < 7; i++) {
				if (((CheckBox) days.getChildAt(i)).isChecked()) {
					// The ticked days' codes are joined with ":". For example, boxes 1 and 3 give
					// weekdayCode(2) + ":" + weekdayCode(4).
					byDay += (byDay.isEmpty() ? "" : ":") + AlarmStore.weekdayCode(i + 1);
				}
			}
			// A rule that keeps its frequency keeps its month day (e.g. the last day, -1).
			if (picked != rule.getFrequency()) {
				// When the frequency changes, monthly and yearly rules take the start's day of
				// month, and yearly also takes its month, which is Calendar's zero-based month.
				// Other frequencies clear both.
				rule.setByMonthDay(picked == 31 || picked == 365 ? String.valueOf(start.get(Calendar.DAY_OF_MONTH)) : null);
				rule.setByMonth(picked == 365 ? String.valueOf(start.get(Calendar.MONTH)) : null);
			}
			// Only weekly rules keep by-day. A weekly rule with no box ticked uses the start's
			// DAY_OF_WEEK, whose Sunday = 1 numbering matches the i + 1 of the boxes.
			rule.setByDay(picked != 7 ? null : byDay.isEmpty() ? AlarmStore.weekdayCode(start.get(Calendar.DAY_OF_WEEK)) : byDay);
			rule.setFrequency(picked);
			rule.setInterval(Math.max(1, number(interval)));
			// An empty count field gives 0, which means no end.
			rule.setCount(number(count));
			setResult(RESULT_OK, new Intent().putExtra("repeat", RepeatRuleCodec.encode(rule)));
			finish();
		});
	}

	private static int number(EditText edit) {
		String text = edit.getText().toString();
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}
}
