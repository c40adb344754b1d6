/*
 * Holds no wheels until init, which clears the layout and adds an hour wheel and a minute wheel
 * seeded from the Calendar; getHour and getMinute read those wheels and throw a
 * NullPointerException before init has run. Each wheel change calls the listener, which reads both
 * values back from the picker.
 */
package com.miredor.alarmclock.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** The alarm editor's time wheels: hour (0-23) and minute (0-59). */
public class ColckDatePicker extends LinearLayout {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnTimePickedListener listener;

    public interface OnTimePickedListener {
        void onTimePicked(ColckDatePicker picker);
    }

    public ColckDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void init(Context context, Calendar time) {
        // Lets init be called again without stacking a second pair of wheels.
        removeAllViews();
        hourPicker = wheel(context, 23, time.get(Calendar.HOUR_OF_DAY));
        minutePicker = wheel(context, 59, time.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Zero-pads to two digits, e.g. 7 shows as 07.
                return String.format("%02d", value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener is read at change time, so it may be set before or after init.
                if (listener != null) {
                    listener.onTimePicked(ColckDatePicker.this);
                }
            }
        });
        addView(picker);
        return picker;
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        this.listener = listener;
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
