/*
 * Shows one vibration checkbox and a 铃声 button that opens BellPickerDialog on the stored ring name
 * and path. Each checkbox change and each bell pick is written to the TomatoPrefs created when the
 * dialog opens, and listener.onAction runs after each write. 确定 only closes the dialog.
 */
package com.miredor.alarmclock.tomato.view;

import android.app.AlertDialog;
import android.content.Context;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.BellPickerDialog;

import prefs.TomatoPrefs;

/**
 * The pomodoro alarm's settings: vibration, and the ring picked from the bell list, both stored in
 * the pomodoro settings. The listener hears of each change.
 */
public class TomatoAlarmDialog {
    public interface AlarmListener {
        void onAction();
    }

    private final Context context;
    private final AlarmListener listener;

    public TomatoAlarmDialog(Context context, AlarmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        final TomatoPrefs prefs = new TomatoPrefs(context);
        new AlertDialog.Builder(context).setTitle("提醒")
                .setMultiChoiceItems(new String[]{"震动"}, new boolean[]{prefs.isVibrateEnabled()}, (dialog, which, checked) -> {
                    prefs.setVibrateEnabled(checked);
                    listener.onAction();
                })
                .setNeutralButton("铃声", (dialog, which) -> new BellPickerDialog(context, R.style.labelDialog, new BellPickerDialog.OnBellSelectedListener() {
                    @Override
                    public void onBellSelected(String name, String path, int position) {
                        prefs.setRingName(name);
                        prefs.setRingPath(path);
                        listener.onAction();
                    }

                    // Closing the picker without choosing a bell stores nothing and does not call
                    // onAction.
                    @Override
                    public void onDismiss() {
                    }
                }, prefs.getRingName(), prefs.getRingPath()).show())
                .setPositiveButton("确定", null)
                .show();
    }
}
