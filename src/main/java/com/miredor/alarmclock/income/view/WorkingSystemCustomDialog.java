/*
 * Opens a multi-choice dialog over IncomeCalculator.WEEKDAYS and pre-ticks the days named in the
 * stored text. The ticks are kept in a local array that each toggle updates and that 确定 reads in
 * Sunday-first order. The 取消 button, a back press and an outside tap all call onCancel, so every
 * exit except confirm reports a cancel.
 */
package com.miredor.alarmclock.income.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.miredor.alarmclock.income.IncomeCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the weekdays of a custom working system; confirm hands them on joined with ",".
 */
public class WorkingSystemCustomDialog {
    public interface OnCustomTextListener {
        void onCancel();

        void onConfirm(String text);
    }

    private final Context context;
    private final String text;
    private final OnCustomTextListener listener;

    public WorkingSystemCustomDialog(Context context, String text, OnCustomTextListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    public void show() {
        final String[] days = IncomeCalculator.WEEKDAYS;
        final boolean[] checked = new boolean[days.length];
        for (int i = 0; i < days.length; i++) {
            // Matching is by substring, so a null or empty text starts with no day ticked, and
            // "周一,周三" ticks indexes 1 and 3.
            checked[i] = text != null && text.contains(days[i]);
        }
        new AlertDialog.Builder(context).setTitle("自定义工作日")
                .setMultiChoiceItems(days, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setOnCancelListener(dialog -> listener.onCancel())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setPositiveButton("确定", (dialog, which) -> {
                    List<String> workdays = new ArrayList<>();
                    for (int i = 0; i < days.length; i++) {
                        if (checked[i]) {
                            workdays.add(days[i]);
                        }
                    }
                    // With no day ticked the joined text is empty, and
                    // IncomeCalculator.isWorkingDay then finds no working day for a custom system.
                    listener.onConfirm(TextUtils.join(",", workdays));
                })
                .show();
    }
}
