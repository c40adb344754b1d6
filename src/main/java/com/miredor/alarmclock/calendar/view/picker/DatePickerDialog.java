/*
 * Shows a date picker with two switches, a lunar switch and an ignore-year switch, plus cancel and
 * OK buttons from a layout. The constructor seeds the picker and switches; the getters read the
 * widgets live, so the listener, called on OK with the dialog itself, reads the chosen values
 * before the dialog closes.
 */
package com.miredor.alarmclock.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.miredor.alarmclock.R;

/**
 * Picks a date (month 0-based). keepYear false means the year is ignored; solar tells whether the
 * date is a solar one; both start its two switches, which are hidden when the second trailing flag
 * is set. The first trailing flag is an option this picker has not.
 */
public class DatePickerDialog extends Dialog {
    private final CheckBox lunarSwitch;
    private final CheckBox ignoreYearSwitch;
    private final DatePicker picker;
    private OnDateSetListener listener;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog);
    }

    public DatePickerDialog(Context context, boolean keepYear, boolean solar, int year, int month, int day,
                            boolean option) {
        // The shorter constructor leaves the switches shown.
        this(context, keepYear, solar, year, month, day, option, false);
    }

    public DatePickerDialog(Context context, boolean keepYear, boolean solar, int year, int month, int day,
                            boolean option, boolean hideSwitches) {
        super(context, R.style.customAlertDialog);
        setContentView(R.layout.date_picker_dialog_layout);
        lunarSwitch = findViewById(R.id.lunar_switch);
        ignoreYearSwitch = findViewById(R.id.ignore_year_switch);
        // Both switches hold the inverse of their flags: checked lunar means not solar, checked
        // ignore-year means the year is not kept.
        lunarSwitch.setChecked(!solar);
        ignoreYearSwitch.setChecked(!keepYear);
        findViewById(R.id.date_switches).setVisibility(hideSwitches ? View.GONE : View.VISIBLE);
        picker = findViewById(R.id.date_picker);
        picker.updateDate(year, month, day);
        findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, reading the values through this dialog's
                    // getters.
                    listener.onDateSet(DatePickerDialog.this);
                }
                dismiss();
            }
        });
    }

    public DatePickerDialog setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public int getYear() {
        return picker.getYear();
    }

    /**
     * Month is 0-based, as DatePicker gives it: January is 0.
     */
    public int getMonth() {
        return picker.getMonth();
    }

    public int getDay() {
        return picker.getDayOfMonth();
    }

    public boolean isSolar() {
        // Solar is the unchecked lunar switch, the inverse of how the constructor set it.
        return !lunarSwitch.isChecked();
    }

    public boolean isIgnoreYear() {
        return ignoreYearSwitch.isChecked();
    }
}
