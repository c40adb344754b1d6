/*
 * Splits a reminder offset in minutes across three side-by-side pickers for days, hours and
 * minutes, and joins them back into minutes when OK is pressed. The constructor seeds the pickers
 * from the given offset, and getMinutes reads their current values, so the number handed to the
 * listener is whatever the pickers show at the moment of the click.
 */
package com.miredor.alarmclock.calendar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import model.Schedule;

/**
 * The custom reminder: days, hours and minutes before the start, handed on in minutes on OK.
 */
public class AlarmPickerDialog extends AlertDialog {
    private final NumberPicker days, hours, minutes;
    private OnAlarmPickedListener listener;

    public interface OnAlarmPickedListener {
        void onAlarmPicked(int alarm);
    }

    public AlarmPickerDialog(Context context, int minute, Schedule schedule) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Example: 1530 minutes gives 1530 / 1440 = 1 day, then 1530 % 1440 = 90 and 90 / 60 = 1
        // hour, then 1530 % 60 = 30 minutes; getMinutes turns 1, 1, 30 back into 1530.
        days = addPicker(layout, 30, minute / 1440, "天");
        hours = addPicker(layout, 23, minute % 1440 / 60, "小时");
        minutes = addPicker(layout, 59, minute % 60, "分钟");
        setTitle("提前提醒");
        setView(layout);
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            if (listener != null) {
                listener.onAlarmPicked(getMinutes());
            }
        });
    }

    private NumberPicker addPicker(LinearLayout layout, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(v -> v + unit);
        // A width of 0 with weight 1 gives each of the three pickers an equal third of the row.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getMinutes() {
        return days.getValue() * 1440 + hours.getValue() * 60 + minutes.getValue();
    }

    public AlarmPickerDialog setOnAlarmPickedListener(OnAlarmPickedListener listener) {
        this.listener = listener;
        return this;
    }
}
