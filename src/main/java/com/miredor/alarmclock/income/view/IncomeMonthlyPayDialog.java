/*
 * Wraps one EditText, prefilled with the current pay, in an AlertDialog. Only 确定 calls the
 * listener, passing the raw text; cancelling calls nothing.
 */
package com.miredor.alarmclock.income.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the monthly pay as a number, starting from the current one.
 */
public class IncomeMonthlyPayDialog {
    public interface OnMonthlyPayInputListener {
        void onMonthlyPayInput(String monthlyPay);
    }

    private final Context context;
    private final String monthlyPay;
    private final OnMonthlyPayInputListener listener;

    public IncomeMonthlyPayDialog(Context context, String monthlyPay, OnMonthlyPayInputListener listener) {
        this.context = context;
        this.monthlyPay = monthlyPay;
        this.listener = listener;
    }

    public void showDialog() {
        final EditText input = new EditText(context);
        // Digits and a decimal point are allowed, but the field can still be cleared, so the
        // listener may receive an empty string and must parse with that in mind.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(monthlyPay);
        new AlertDialog.Builder(context).setTitle("月薪").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> listener.onMonthlyPayInput(input.getText().toString()))
                .show();
    }
}
