/*
 * Connects IncomeClockActivity's annotated fields and its onClick method to the views in its
 * layout. The one-argument constructor binds against the window's decor view, and the two-argument
 * one finds each required view by id, stores the text and image views in the activity's fields,
 * and attaches a debouncing listener to the six clickable views that forwards to activity.onClick.
 * unbind reverses this by clearing the fields and removing the listeners.
 */
package com.miredor.alarmclock.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class IncomeClockActivity_ViewBinding implements Unbinder {
  private IncomeClockActivity activity;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View backView;
  private View settingView;
  private View todayIconView;
  private View monthIconView;
  private View yearIconView;
  private View orientationIconView;

  @UiThread
  public IncomeClockActivity_ViewBinding(IncomeClockActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public IncomeClockActivity_ViewBinding(final IncomeClockActivity activity, View source) {
    this.activity = activity;

    View view;
    // The description string names the field and method, and it is used in the error when the id
    // is missing from the layout or has the wrong type.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
    activity.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    backView = view;
    // Each listener forwards the clicked view, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    activity.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
    activity.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
    activity.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
    activity.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
    activity.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_income_icon, "method 'onClick'");
    todayIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_income_icon, "method 'onClick'");
    monthIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.year_income_icon, "method 'onClick'");
    yearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.orientation_icon, "method 'onClick'");
    orientationIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity reference is cleared first, so a second call throws instead of clearing twice.
    IncomeClockActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.backBt = null;
    activity.timeText = null;
    activity.workTimeText = null;
    activity.endWorkTimeText = null;
    activity.todayIncomeText = null;
    activity.monthIncomeText = null;
    activity.yearIncomeText = null;

    backView.setOnClickListener(null);
    backView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    todayIconView.setOnClickListener(null);
    todayIconView = null;
    monthIconView.setOnClickListener(null);
    monthIconView = null;
    yearIconView.setOnClickListener(null);
    yearIconView = null;
    orientationIconView.setOnClickListener(null);
    orientationIconView = null;
  }
}
