/*
 * Shows a transparent, bottom-anchored hour and minute wheel picker. onCreate builds the layout
 * with the initial time, then setupWheels configures two cyclic wheels, 0–23 and 0–59. OK
 * dismisses the dialog and passes the dialog itself to OnTimeConfirmListener.onConfirm, where the
 * caller reads getHour and getMinute. Every close, by button, back key or outside touch, also
 * reaches the listener's onDismiss. setListener may be called at any time before a click, since
 * the listener is read only when the event fires.
 */
package com.miredor.alarmclock.music.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StyleRes;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.picker.NumericWheelAdapter;
import com.miredor.alarmclock.calendar.view.picker.WheelView;

public class TimerPickerDialog extends Dialog {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnTimeConfirmListener listener;
    /**
     * The start values are used only once, by onCreate.
     */
    private int initialHour;
    private int initialMinute;
    private android.content.Context context;

    public interface OnTimeConfirmListener {
        void onConfirm(TimerPickerDialog dialog);

        void onDismiss();
    }

    public TimerPickerDialog(android.content.Context context, @StyleRes int themeResId, int initialHour, int initialMinute) {
        super(context, themeResId);
        this.context = context;
        this.initialMinute = initialMinute;
        this.initialHour = initialHour;
    }

    private void initView(int hour, int minute) {
        View dialog_view = LayoutInflater.from(this.context).inflate(
                R.layout.music_timer_picker_layout, null);
        this.setContentView(dialog_view);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = this.context.getResources().getDisplayMetrics().widthPixels * 1;
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
            // Color 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        setCancelable(true);

        findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheels keep their values after dismiss, so onConfirm can still read them.
                // The dismiss listener also runs, so a confirm produces both callbacks.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(TimerPickerDialog.this);
                }
            }
        });

        setupWheels(hour, minute);
        // Fires for every way the dialog closes, not only the cancel button.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * The adapter starts at 0, so the item index equals the hour; index 7 means 7.
     */
    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    /**
     * findViewById needs the content view that initView sets, so this must run after
     * setContentView.
     */
    public void setupWheels(int hour, int minute) {
        hourWheel = findViewById(R.id.hour);
        minuteWheel = findViewById(R.id.min);

        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);

        // 设置小时选择器
        hourWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
        // Cyclic scrolling wraps from 23 back to 0.
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(3);
        // The hour must lie within 0–23 to map onto an item.
        hourWheel.setCurrentItem(hour);

        hourWheel.setItemHeight(28);
        hourWheel.setValueSize(30);
        hourWheel.setTextSize(24);

        // Minutes start at 0 too, so the index from getMinute is the minute value.
        minuteWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);
        minuteWheel.setVisibleItems(3);

        minuteWheel.setItemHeight(28);
        minuteWheel.setValueSize(30);
        minuteWheel.setTextSize(24);
    }

    public TimerPickerDialog setListener(OnTimeConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView(initialHour, initialMinute);
    }
}
