/*
 * Shows currency codes as tappable rows in a RecyclerView and marks the one equal to the selected
 * code. Each row's label is the code plus the symbol IncomeCalculator returns for it. A tap stores
 * that code as selected, rebinds every row so the marker moves, and then passes the code to the
 * listener if one is set. The adapter holds the selection itself, so callers learn of changes only
 * through the listener.
 */
package com.miredor.alarmclock.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

import util.StringUtils;

public class CurrencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and used directly for the item count, so it must be non-null.
     */
    String[] currencies;
    /**
     * Compared with equals against each row; a value that matches no row leaves every row
     * unmarked.
     */
    String selectedCurrency = "";
    private Context context;
    /**
     * May stay null; a tap then only moves the marker inside the adapter.
     */
    OnCurrencySelectListener listener;

    public CurrencyAdapter(Context context, String[] currencies, String selectedCurrency) {
        this.context = context;
        this.currencies = currencies;
        this.selectedCurrency = selectedCurrency;
    }

    public void setOnCurrencySelectListener(OnCurrencySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row layout exists; onCreateViewHolder stores this value as the tag that
        // CurrencyViewHolder reads back.
        return 0;
    }

    @Override
    public int getItemCount() {
        return currencies.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        CurrencyViewHolder viewHolder = (CurrencyViewHolder) holder;

        // Each bind re-tags the row with its current position, because recycled rows move between
        // positions.
        viewHolder.itemView.setTag(position);
        //数据渲染
        final String currency = currencies[position];
        // The symbol is wrapped in full-width parentheses here, while IncomeSettingActivity uses
        // ASCII ones for the same label.
        viewHolder.labelText.setText(currency + "（" + IncomeCalculator.getCurrencySymbol(currency) + "）");
        // Marking uses an exact match, so at most one row counts as selected.
        if (StringUtils.isEmpty(currency) || !currency.equals(selectedCurrency)) {
            viewHolder.switchIcon.setBackgroundResource(R.drawable.item_gray_selector);
        } else {
            viewHolder.switchIcon.setBackgroundResource(R.drawable.item_selector);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code captured at bind time is used rather than the position, so the tap
                // reports the row's text even if the list shifts.
                selectedCurrency = currency;
                // Rebinding all rows is what clears the gray-versus-selected background of the
                // previously chosen row; the listener is only called after this.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCurrencySelected(currency);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.income_currency_item_layout, parent, false);
        // Must run before the holder is built, because CurrencyViewHolder unboxes this tag as an
        // Integer and would fail on a missing one.
        inflate.setTag(viewType);
        return new CurrencyViewHolder(inflate);
    }

    public interface OnCurrencySelectListener {
        void onCurrencySelected(String currency);
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        public ImageView switchIcon;
        public TextView labelText;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            int viewtype = (Integer) itemView.getTag();
            itemLayout = itemView.findViewById(R.id.item_layout);
            switchIcon = itemView.findViewById(R.id.switch_icon);
            labelText = itemView.findViewById(R.id.label_text);
        }
    }
}
