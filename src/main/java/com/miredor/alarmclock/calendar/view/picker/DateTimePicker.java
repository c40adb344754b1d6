/*
 * Builds a dialog in code holding a date picker, an optional lunar date line, an optional time
 * picker, an optional not-set check box and an OK button. The pickers start from the given
 * calendar; getSelectedCalendar joins them into one Calendar, and the listener reads it and
 * isAllDaySelected after OK.
 */
package com.miredor.alarmclock.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.alarm.LunarCalendar;

import java.util.Calendar;

/**
 * Picks a date and, unless all-day, a time. In lunar mode the picked day's lunar date is shown
 * under it. The end picker (isStart false) offers "not set", read by isAllDaySelected.
 */
public class DateTimePicker extends Dialog {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final CheckBox noEndBox;
    private final boolean allDay;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(DateTimePicker picker);
    }

    public DateTimePicker(Context context, boolean solar, boolean allDay, Calendar calendar, boolean isStart) {
        super(context);
        this.allDay = allDay;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView lunarText = new TextView(context);
        datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                (view, y, m, d) -> lunarText.setText(new LunarCalendar(getSelectedCalendar()).formatLunarDate()));
        layout.addView(datePicker);
        // The lunar line is only added to the layout in lunar mode, showing the starting day's
        // lunar date.
        if (!solar) {
            lunarText.setText(new LunarCalendar(calendar).formatLunarDate());
            layout.addView(lunarText);
        }
        // The time picker is always made and seeded, even when all-day, so getSelectedCalendar can
        // read it; it is only added to the layout when the schedule is not all-day.
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        if (!allDay) {
            layout.addView(timePicker);
        }
        noEndBox = new CheckBox(context);
        noEndBox.setText("暂不设置");
        // The not-set box only appears on the end picker; on the start picker it stays unchecked.
        if (!isStart) {
            layout.addView(noEndBox);
        }
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // The dialog closes first; the widgets keep their values, so the listener can still
            // read them.
            dismiss();
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public DateTimePicker setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Month is 0-based. All-day gives midnight; otherwise the picked hour and minute are used.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                allDay ? 0 : timePicker.getHour(), allDay ? 0 : timePicker.getMinute(), 0);
        // Seconds and milliseconds are zeroed so two equal picks give equal times.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public boolean isAllDaySelected() {
        return noEndBox.isChecked();
    }
}
