/*
 * Connects AlarmClockFragment's annotated fields to views of the inflated layout and sends clicks
 * on its three clickable views to the fragment's onClick. The constructor looks up each view by
 * id, fails if one is missing or of the wrong type, stores it on the target and keeps its own
 * reference to each clickable view. unbind reverses all of this.
 */
package com.miredor.alarmclock.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlarmClockFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AlarmClockFragment target;

    private View editBtView;
    private View addClockIconView;
    private View addIconView;

    @UiThread
    public AlarmClockFragment_ViewBinding(final AlarmClockFragment target, View source) {
        this.target = target;

        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
        target.nextTimeText = Utils.findRequiredViewAsType(source, R.id.next_time_text, "field 'nextTimeText'", TextView.class);
        target.nextTimeDescText = Utils.findRequiredViewAsType(source, R.id.next_time_desc_text, "field 'nextTimeDescText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.edit_bt, "field 'editBt' and method 'onClick'");
        target.editBt = Utils.castView(view, R.id.edit_bt, "field 'editBt'", TextView.class);
        editBtView = view;
        // Clicks reach the fragment through doClick. The debouncing wrapper filters clicks that
        // follow each other closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_clock_icon, "field 'addClockIcon' and method 'onClick'");
        target.addClockIcon = Utils.castView(view, R.id.add_clock_icon, "field 'addClockIcon'", ImageView.class);
        addClockIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_icon, "field 'addIcon' and method 'onClick'");
        target.addIcon = Utils.castView(view, R.id.add_icon, "field 'addIcon'", ImageView.class);
        addIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmClockFragment target = this.target;
        // Calling unbind twice throws. The target reference is cleared first, then the fragment's
        // fields, and then the listeners are detached so the views no longer reach the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noDataLayout = null;
        target.nextTimeText = null;
        target.nextTimeDescText = null;
        target.editBt = null;
        target.addClockIcon = null;
        target.addIcon = null;

        editBtView.setOnClickListener(null);
        editBtView = null;
        addClockIconView.setOnClickListener(null);
        addClockIconView = null;
        addIconView.setOnClickListener(null);
        addIconView = null;
    }
}
