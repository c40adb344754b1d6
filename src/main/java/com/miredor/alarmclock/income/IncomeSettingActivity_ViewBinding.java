/*
 * Connects IncomeSettingActivity's annotated fields and its onClick method to the views of the
 * inflated layout. ButterKnife.bind in the activity finds this class by the activity's name plus
 * "_ViewBinding" and calls the one-argument constructor. That constructor looks up each id in the
 * window's decor view, casts and assigns the field views, and routes ten clickable views to the
 * activity's single onClick handler. unbind reverses this by nulling the fields and detaching
 * every listener.
 */
package com.miredor.alarmclock.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class IncomeSettingActivity_ViewBinding implements Unbinder {
    /**
     * Held so the click listeners can reach the activity; unbind sets it to null, and a second
     * unbind then throws.
     */
    private IncomeSettingActivity target;

    /**
     * References to each clickable view, kept only so unbind can detach their listeners.
     */
    private View nooningSwitchView, nooningStartLayoutView,nooningEndLayoutView, backButtonView;
    private View monthlyPayLayoutView, currencyLayoutView, workingSystemLayoutView, workStartLayoutView, workEndLayoutView, saveButtonView;

    @UiThread
    public IncomeSettingActivity_ViewBinding(IncomeSettingActivity target) {
        // The decor view is the root of the whole window, so any id from the content layout can be
        // found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IncomeSettingActivity_ViewBinding(IncomeSettingActivity target, View source) {
        this.target = target;
        // The lookup fails at once with a message naming the field when the id is missing from the
        // layout, rather than leaving a null field. This view is both assigned to a field and
        // given a click listener.
        View view = Utils.findRequiredView(source, R.id.nooning_switch, "field 'nooningSwitch' and method 'onClick'");
        target.nooningSwitch = Utils.castView(view, R.id.nooning_switch, "field 'nooningSwitch'", ImageView.class);
        nooningSwitchView = view;
        // DebouncingOnClickListener drops further clicks until its reset has been posted to the
        // main thread. One quick double tap therefore calls onClick once, so it cannot, for
        // example, open two pickers.
        nooningSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // These text views are display-only, so they are found and cast in one call and get no
        // listener.
        target.monthlyPayText = Utils.findRequiredViewAsType(source, R.id.monthly_pay_text, "field 'monthlyPayText'", TextView.class);
        target.currencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'currencyText'", TextView.class);
        target.workingSystemText = Utils.findRequiredViewAsType(source, R.id.working_system_text, "field 'workingSystemText'", TextView.class);
        target.workStartTimeText = Utils.findRequiredViewAsType(source, R.id.work_start_time_text, "field 'workStartTimeText'", TextView.class);
        target.workEndTimeText = Utils.findRequiredViewAsType(source, R.id.work_end_time_text, "field 'workEndTimeText'", TextView.class);
        // The reused local holds each clickable view long enough to set both the field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout' and method 'onClick'");
        target.nooningStartTimeLayout = Utils.castView(view, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout'", RelativeLayout.class);
        nooningStartLayoutView = view;
        nooningStartLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        target.nooningStartTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_start_time_text, "field 'nooningStartTimeText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout' and method 'onClick'");
        target.nooningEndTimeLayout = Utils.castView(view, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout'", RelativeLayout.class);
        nooningEndLayoutView = view;
        nooningEndLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        target.nooningEndTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_end_time_text, "field 'nooningEndTimeText'", TextView.class);

        // The back button, the four picker rows, the three dialog rows and save have no field on
        // the activity; each is looked up only to attach its listener.
        backButtonView = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        monthlyPayLayoutView = Utils.findRequiredView(source, R.id.monthly_pay_layout, "method 'onClick'");
        monthlyPayLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        currencyLayoutView = Utils.findRequiredView(source, R.id.currency_layout, "method 'onClick'");
        currencyLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        workingSystemLayoutView = Utils.findRequiredView(source, R.id.working_system_layout, "method 'onClick'");
        workingSystemLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        workStartLayoutView = Utils.findRequiredView(source, R.id.work_start_time_layout, "method 'onClick'");
        workStartLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        workEndLayoutView = Utils.findRequiredView(source, R.id.work_end_time_layout, "method 'onClick'");
        workEndLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        saveButtonView = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local before clearing, so the fields below can still be nulled through it.
        IncomeSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the rest of the work, so calling unbind a second time hits the check
        // above and fails.
        this.target = null;

        target.nooningSwitch = null;
        target.monthlyPayText = null;
        target.currencyText = null;
        target.workingSystemText = null;
        target.workStartTimeText = null;
        target.workEndTimeText = null;
        target.nooningStartTimeLayout = null;
        target.nooningStartTimeText = null;
        target.nooningEndTimeLayout = null;
        target.nooningEndTimeText = null;

        // Removing each listener drops the views' reference to the activity, so views that outlive
        // the screen no longer keep it in memory.
        nooningSwitchView.setOnClickListener(null);
        nooningSwitchView = null;
        nooningStartLayoutView.setOnClickListener(null);
        nooningStartLayoutView = null;
        nooningEndLayoutView.setOnClickListener(null);
        nooningEndLayoutView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        monthlyPayLayoutView.setOnClickListener(null);
        monthlyPayLayoutView = null;
        currencyLayoutView.setOnClickListener(null);
        currencyLayoutView = null;
        workingSystemLayoutView.setOnClickListener(null);
        workingSystemLayoutView = null;
        workStartLayoutView.setOnClickListener(null);
        workStartLayoutView = null;
        workEndLayoutView.setOnClickListener(null);
        workEndLayoutView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
