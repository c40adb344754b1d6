/*
 * Connects TimerAlarmDialog's fields and click handler to views in its inflated layout, and
 * removes those links on unbind. Three text views are looked up by type. The vibration and repeat
 * switches are each found once and used both as ImageView fields and as click targets. Those two
 * and four further views get a DebouncingOnClickListener that forwards to target.onClick, and
 * every clickable view is kept so unbind can detach it. unbind may run once; a second call throws.
 */
package com.miredor.alarmclock.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

public class TimerAlarmDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a repeated unbind is detected.
     */
    private TimerAlarmDialog target;

    @UiThread
    public TimerAlarmDialog_ViewBinding(TimerAlarmDialog target, View source) {
        this.target = target;

        // Uses the required lookup, so a view missing from the layout or of the wrong type fails
        // at bind time, not later when it is first used.
        target.ringNameText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ring_name, "field 'ringNameText'", TextView.class);
        target.intervalText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval_text, "field 'intervalText'", TextView.class);
        target.intervalTimeText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval_time_text, "field 'intervalTimeText'", TextView.class);
        View view;
        // The description names both the field and the method, so a failed lookup reports both
        // uses of this view.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vibrator_switch, "field 'vibratorSwitch' and method 'onClick'");
        // castView turns the view already found into the ImageView field, so no second lookup by
        // id is needed.
        target.vibratorSwitch = butterknife.internal.Utils.castView(view, R.id.vibrator_switch, "field 'vibratorSwitch'", ImageView.class);
        // Kept apart from the target's field because unbind sets that field to null before it
        // detaches this listener.
        vibratorButton = view;
        // The debouncing listener drops rapid repeat taps, then sends the view to onClick, which
        // switches on its id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.circulate_switch, "field 'circulateSwitch' and method 'onClick'");
        target.circulateSwitch = butterknife.internal.Utils.castView(view, R.id.circulate_switch, "field 'circulateSwitch'", ImageView.class);
        circulateButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
        cancelButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
        okButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ring_layout, "method 'onClick'");
        ringLayout = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cycle_interval_layout, "method 'onClick'");
        // Six click targets are kept in all, one for each id in the dialog's OnClick list.
        cycleLayout = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerAlarmDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else is released, so a second unbind throws at the check above.
        this.target = null;

        target.ringNameText = null;
        target.intervalText = null;
        target.intervalTimeText = null;
        // Clearing the target's fields drops its references to the layout's views.
        target.vibratorSwitch = null;
        target.circulateSwitch = null;

        // Detaching the listeners stops these views from keeping a reference to the dialog after
        // unbind.
        vibratorButton.setOnClickListener(null);
        vibratorButton = null;
        circulateButton.setOnClickListener(null);
        circulateButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
        ringLayout.setOnClickListener(null);
        ringLayout = null;
        cycleLayout.setOnClickListener(null);
        cycleLayout = null;
    }

    private View vibratorButton;
    private View circulateButton;
    private View cancelButton;
    private View okButton;
    private View ringLayout;
    private View cycleLayout;
}
