/*
 * Builds the offered minutes from DURATIONS, dropping the leading 0 when noRestOffered is false.
 * They are shown as single-choice rows named by TomatoUtils.formatDuration. A tap closes the
 * dialog and reports the minutes. onDismiss also fires on every close, after a pick included.
 */
package com.miredor.alarmclock.tomato.view;

import android.app.AlertDialog;
import android.content.Context;

import com.miredor.alarmclock.tomato.TomatoUtils;

import java.util.Arrays;

/**
 * Picks the rest length among the minutes TomatoUtils.formatDuration names; "不休息" (0) is offered
 * when noRestOffered.
 */
public class TomatoRestDialog {
    public interface OnRestSelectedListener {
        void onRestSelected(int duration);

        void onDismiss();
    }

    /**
     * Element 0 must stay 0, because copyOfRange from index 1 is what removes the no-rest option.
     */
    private static final int[] DURATIONS = {0, 1, 2, 5, 10, 30, 60, 120};

    private final Context context;
    private final OnRestSelectedListener listener;
    private final int duration;
    private final boolean noRestOffered;

    public TomatoRestDialog(Context context, OnRestSelectedListener listener, int duration, boolean noRestOffered) {
        this.context = context;
        this.listener = listener;
        this.duration = duration;
        this.noRestOffered = noRestOffered;
    }

    public void showDialog() {
        final int[] durations = noRestOffered ? DURATIONS : Arrays.copyOfRange(DURATIONS, 1, DURATIONS.length);
        String[] names = new String[durations.length];
        // Stays -1 when the current duration is not among the offered values, so no row starts
        // ticked; examples are 0 with noRestOffered false, or 15.
        int checked = -1;
        for (int i = 0; i < durations.length; i++) {
            names[i] = TomatoUtils.formatDuration(durations[i]);
            if (durations[i] == duration) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle("休息时长")
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // which indexes the possibly trimmed array, so with noRestOffered false a tap
                    // on row 0 gives 1 minute.
                    listener.onRestSelected(durations[which]);
                })
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }
}
