/*
 * Builds a list dialog from IncomeCalculator.CURRENCIES through CurrencyAdapter and passes the
 * adapter the current currency. The select listener is attached only after show(), because it has
 * to close the dialog that show() returns. A tap closes the dialog and then hands the name to the
 * caller's listener. The 取消 button closes it without any callback.
 */
package com.miredor.alarmclock.income.view;

import android.app.AlertDialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.income.CurrencyAdapter;
import com.miredor.alarmclock.income.IncomeCalculator;

/**
 * Lists the currencies with the current one marked; a tap picks one and closes the dialog.
 */
public class CurrencyDialog {
    public interface OnCurrencySelectedListener {
        void onCurrencySelected(String currency);
    }

    private final Context context;
    private final String currency;
    private final OnCurrencySelectedListener listener;

    public CurrencyDialog(Context context, String currency, OnCurrencySelectedListener listener) {
        this.context = context;
        this.currency = currency;
        this.listener = listener;
    }

    public void showDialog() {
        CurrencyAdapter adapter = new CurrencyAdapter(context, IncomeCalculator.CURRENCIES, currency);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("货币").setView(list)
                .setNegativeButton("取消", null).show();
        // The lambda parameter shadows the currency field, so the listener gets the tapped name,
        // not the one passed in.
        adapter.setOnCurrencySelectListener(currency -> {
            dialog.dismiss();
            listener.onCurrencySelected(currency);
        });
    }
}
