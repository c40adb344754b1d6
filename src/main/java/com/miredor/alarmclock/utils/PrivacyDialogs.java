package com.miredor.alarmclock.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.miredor.alarmclock.R;

/** Dialogs about the privacy terms. */
public class PrivacyDialogs {

    /** Tells a visitor (terms not agreed to) that this part opens once the terms are agreed to. */
    public static void showVisitorDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
