/*
 * Shows a NumberPicker limited to 1 to 120 minutes. 确定 passes the picked value to
 * onDurationSelected. onDismiss fires on every close, so after a confirm both callbacks run, the
 * selection first.
 */
package com.miredor.alarmclock.tomato.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/**
 * Picks the stored focus length in minutes, opening at the current one.
 */
public class TomatoFocusDurationDialog {
    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);

        void onDismiss();
    }

    private final Context context;
    private final OnDurationSelectedListener listener;
    private final int duration;

    public TomatoFocusDurationDialog(Context context, OnDurationSelectedListener listener, int duration) {
        this.context = context;
        this.listener = listener;
        this.duration = duration;
    }

    public void showDialog() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(1);
        picker.setMaxValue(120);
        // The stored duration should lie within the picker's range of 1 to 120 for the dialog to
        // open on it.
        picker.setValue(duration);
        new AlertDialog.Builder(context).setTitle("专注时长(分钟)").setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> listener.onDurationSelected(picker.getValue()))
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }
}
