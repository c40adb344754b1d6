/*
 * Shows a NumberPicker from 1 to 120 minutes, starting at TomatoPrefs' focus duration, and passes
 * the value to onTimeSet on confirm. Unlike TomatoFocusDurationDialog it has no dismiss callback,
 * and cancelling calls nothing.
 */
package com.miredor.alarmclock.tomato.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import prefs.TomatoPrefs;

/**
 * Picks the focus minutes for the current session only; it opens at the stored focus length.
 */
public class TomatoTimeDialog {
    public interface TimeListener {
        void onTimeSet(int minutes);
    }

    private final Context context;
    private final TimeListener listener;

    public TomatoTimeDialog(Context context, TimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(1);
        picker.setMaxValue(120);
        // A new TomatoPrefs is read on each show, so the starting value follows the latest stored
        // length.
        picker.setValue(new TomatoPrefs(context).getFocusDuration());
        new AlertDialog.Builder(context).setTitle("专注时长(分钟)").setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> listener.onTimeSet(picker.getValue()))
                .show();
    }
}
