/*
 * Shows a 24-hour time picker under a title with cancel and OK buttons. On OK the listener gets
 * the dialog itself and reads the time through getHour and getMinute, which take the picker's
 * values at that moment.
 */
package com.miredor.alarmclock.calendar.view.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TimePicker;

/** A titled hour and minute picker; the listener hears of the time on OK. */
public class TimePickerDialog extends AlertDialog {
	private final TimePicker picker;
	private OnTimeSetListener listener;

	public interface OnTimeSetListener {
		void onTimeSet(TimePickerDialog dialog);
	}

	public TimePickerDialog(Context context, String title, int hour, int minute) {
		super(context);
		picker = new TimePicker(context);
		// The 24-hour view keeps hours in 0 to 23, the same range getHour returns.
		picker.setIs24HourView(true);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		setTitle(title);
		setView(picker);
		setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
		setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
			if (listener != null) {
				listener.onTimeSet(this);
			}
		});
	}

	public TimePickerDialog setOnTimeSetListener(OnTimeSetListener listener) {
		this.listener = listener;
		return this;
	}

	public int getHour() {
		return picker.getCurrentHour();
	}

	public int getMinute() {
		return picker.getCurrentMinute();
	}
}
