/*
 * Connects the activity's views and clicks for ButterKnife. It looks up each bound id in the
 * source view, casts it into the activity's fields, and gives six clickable views a debouncing
 * listener that forwards to target.onClick. unbind reverses all of this, clearing the fields and
 * listeners, and may run only once.
 */
package com.miredor.alarmclock.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IncomeClockHorizontalActivity_ViewBinding implements Unbinder {

    /**
     * Set to null in unbind; a null value marks the bindings as already cleared.
     */
    private IncomeClockHorizontalActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View viewBackBt;

    private View viewSettingBt;

    private View viewOrientationIcon;

    private View viewYearIncomeIcon;

    private View viewMonthIncomeIcon;

    private View viewTodayIncomeIcon;

    @UiThread
    public IncomeClockHorizontalActivity_ViewBinding( IncomeClockHorizontalActivity target) {
        // Uses the window's decor view as the lookup root, so any id in the activity's content
        // hierarchy is found.
        this( target, target.getWindow().getDecorView());
    }

    @UiThread
    public IncomeClockHorizontalActivity_ViewBinding( final IncomeClockHorizontalActivity target, View source) {
        this.target = target;

        View view;
        // Fails when the id is absent; the description string names the field and method for the
        // error message.
        view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
        target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
        viewBackBt = view;
        // The debouncing listener drops clicks that arrive before the previous one is handled, so
        // a rapid double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
        // Finds and casts in one step, failing if the view is missing or of another type.
        target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
        target.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
        target.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
        target.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
        target.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
        target.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
        // The settings button is bound only for clicks, with no field on the activity.
        view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
        viewSettingBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.today_income_icon, "method 'onClick'");
        viewTodayIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.month_income_icon, "method 'onClick'");
        viewMonthIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.year_income_icon, "method 'onClick'");
        viewYearIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.orientation_icon, "method 'onClick'");
        viewOrientationIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IncomeClockHorizontalActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBt = null;
        target.timeText = null;
        target.workTimeText = null;
        target.endWorkTimeText = null;
        target.todayIncomeText = null;
        target.monthIncomeText = null;
        target.yearIncomeText = null;

        // Each listener is detached before its reference is dropped, so the views no longer call
        // back into the activity.
        viewBackBt.setOnClickListener(null);
        viewBackBt = null;
        viewSettingBt.setOnClickListener(null);
        viewSettingBt = null;
        viewTodayIncomeIcon.setOnClickListener(null);
        viewTodayIncomeIcon = null;
        viewMonthIncomeIcon.setOnClickListener(null);
        viewMonthIncomeIcon = null;
        viewYearIncomeIcon.setOnClickListener(null);
        viewYearIncomeIcon = null;
        viewOrientationIcon.setOnClickListener(null);
        viewOrientationIcon = null;
    }
}
