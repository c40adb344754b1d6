package com.miredor.alarmclock.calendar.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A single-choice dialog: its Builder is AppCompat's. */
public class ChoiceDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
