package com.miredor.alarmclock.calendar.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog: its Builder is AppCompat's. */
public class CustomDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
