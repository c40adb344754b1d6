/*
 * Wraps one DatePicker, made in the constructor, and shows it in an AlertDialog with OK and
 * cancel. On OK the listener gets this object and reads the picked date through getSelectedDate;
 * cancel only closes.
 */
package com.miredor.alarmclock.calendar.view.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/** Picks the date the calendar jumps to (month 0-based). */
public class DatePickerDialog2 {

    public interface OnDatePickedListener {
        void onDatePicked(DatePickerDialog2 dialog);
    }

    private final Context context;
    private final DatePicker picker;
    private OnDatePickedListener listener;

    /**
     * The solar flag is not used by this constructor.
     */
    public DatePickerDialog2(Context context, boolean solar, int year, int month, int day) {
        this.context = context;
        picker = new DatePicker(context);
        picker.init(year, month, day, null);
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    public Calendar getSelectedDate() {
        // Starts from the current time, so only year, month and day are replaced; the time of day
        // keeps that of the call.
        Calendar date = Calendar.getInstance();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return date;
    }

    public void show() {
        // Each call builds a new AlertDialog around the same picker.
        new AlertDialog.Builder(context).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDatePicked(DatePickerDialog2.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
