/*
 * Creates its three wheels in the constructor and funnels both user scrolls and setTime through
 * notifyPicked. The listener is handed the picker itself and reads the current values through the
 * getters.
 */
package com.miredor.alarmclock.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a duration on three wheels: hours, minutes and seconds. Every change, and every setTime,
 * is reported once to the listener.
 */
public class TimerPicker extends LinearLayout {
    public interface TimerPickerListener {
        void onPicked(TimerPicker picker);
    }

    private final NumberPicker hourPicker, minutePicker, secondPicker;
    private TimerPickerListener listener;

    public TimerPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Hours run 0-23 and minutes and seconds 0-59, so the longest duration is 23:59:59.
        hourPicker = addWheel(context, 23);
        minutePicker = addWheel(context, 59);
        secondPicker = addWheel(context, 59);
    }

    private NumberPicker addWheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(value -> String.format("%02d", value));
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> notifyPicked());
        // Width 0 with weight 1 gives the three wheels equal shares of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the hour, minute and second of calendar. */
    public void setTime(Context context, Calendar calendar) {
        // Only the time-of-day fields are read; the date part of calendar does not matter.
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        secondPicker.setValue(calendar.get(Calendar.SECOND));
        // setValue does not fire OnValueChangeListener, so this explicit call is what reports a
        // setTime.
        notifyPicked();
    }

    public void setOnPickerChangedListener(TimerPickerListener listener) {
        this.listener = listener;
    }

    private void notifyPicked() {
        if (listener != null) {
            listener.onPicked(this);
        }
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue();
    }
}
