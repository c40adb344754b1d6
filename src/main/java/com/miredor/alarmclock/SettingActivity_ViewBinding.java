/*
 * Connects a SettingActivity to its views with ButterKnife. The constructor looks up ten views by
 * resource id and stores them in the activity's fields. It also attaches a debouncing click
 * listener to twelve views, and all twelve forward to the activity's single OnClick(View) method.
 * Four switch views are both stored and clickable, while syncSwitchIcon is only stored. Each
 * clickable view is also kept in a private field so unbind can detach its listener; unbind may run
 * only once and clears everything the constructor set.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * target is non-null from construction until the first unbind, and unbind uses a null target to
 * detect a second call.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Holds the clicked view only so unbind can remove its listener; each view field below follows
   * the same pattern.
   */
  private View viewVibrateSwitch;

  private View viewTimeAlarmSwitch;

  private View viewShowDateSwitch;

  private View viewHourlySysSwitch;

  private View viewBack;

  private View viewWeekFirstDayLayout;

  private View viewRingLayout;

  private View viewFocusDurationLayout;

  private View viewAlarmRingLayout;

  private View viewRestDurationLayout;

  private View viewAlarmTimeLayout;

  private View viewThemeLayout;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so every id must exist in the activity's
    // current content, which means setContentView has to have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text only names the field in that error message.
    target.weekFirstDayText = Utils.findRequiredViewAsType(source, R.id.week_first_day_text, "field 'weekFirstDayText'", TextView.class);
    target.alarmRingRext = Utils.findRequiredViewAsType(source, R.id.alarm_ring_text, "field 'alarmRingRext'", TextView.class);
    target.focusDurationText = Utils.findRequiredViewAsType(source, R.id.focus_duration_text, "field 'focusDurationText'", TextView.class);
    target.restDurationText = Utils.findRequiredViewAsType(source, R.id.rest_duration_text, "field 'restDurationText'", TextView.class);
    // The view is looked up once as a plain View and then cast to ImageView for the field, while
    // the uncast reference receives the listener.
    view = Utils.findRequiredView(source, R.id.vibrate_switch, "field 'vibrateSwitch' and method 'OnClick'");
    target.vibrateSwitch = Utils.castView(view, R.id.vibrate_switch, "field 'vibrateSwitch'", ImageView.class);
    viewVibrateSwitch = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished dispatching, so a double tap reaches OnClick once. OnClick receives the clicked
    // view and must tell the twelve sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_alarm_switch, "field 'timeAlarmSwitch' and method 'OnClick'");
    target.timeAlarmSwitch = Utils.castView(view, R.id.time_alarm_switch, "field 'timeAlarmSwitch'", ImageView.class);
    viewTimeAlarmSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_date_switch, "field 'showDateSwitch' and method 'OnClick'");
    target.showDateSwitch = Utils.castView(view, R.id.show_date_switch, "field 'showDateSwitch'", ImageView.class);
    viewShowDateSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hourly_sys_switch, "field 'hourlySysSwitch' and method 'OnClick'");
    target.hourlySysSwitch = Utils.castView(view, R.id.hourly_sys_switch, "field 'hourlySysSwitch'", ImageView.class);
    viewHourlySysSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // syncSwitchIcon is bound without a listener, so taps on it do not reach OnClick through this
    // binder.
    target.syncSwitchIcon = Utils.findRequiredViewAsType(source, R.id.sync_switch, "field 'syncSwitchIcon'", ImageView.class);
    target.themeText = Utils.findRequiredViewAsType(source, R.id.theme_text, "field 'themeText'", TextView.class);
    // The remaining eight views are click targets only; the activity has no fields for them, so
    // the string names just the method.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_first_day_layout, "method 'OnClick'");
    viewWeekFirstDayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ring_layout, "method 'OnClick'");
    viewRingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.focus_duration_layout, "method 'OnClick'");
    viewFocusDurationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_ring_layout, "method 'OnClick'");
    viewAlarmRingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rest_duration_layout, "method 'OnClick'");
    viewRestDurationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_time_layout, "method 'OnClick'");
    viewAlarmTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_layout, "method 'OnClick'");
    viewThemeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call fails fast instead of dereferencing the views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields and then every listener drops the references between the
    // activity and its views, so neither keeps the other alive.
    target.weekFirstDayText = null;
    target.alarmRingRext = null;
    target.focusDurationText = null;
    target.restDurationText = null;
    target.vibrateSwitch = null;
    target.timeAlarmSwitch = null;
    target.showDateSwitch = null;
    target.hourlySysSwitch = null;
    target.syncSwitchIcon = null;
    target.themeText = null;

    // Each listener is removed before its reference is dropped, because this field is the only
    // handle this class has for reaching that view afterwards.
    viewVibrateSwitch.setOnClickListener(null);
    viewVibrateSwitch = null;
    viewTimeAlarmSwitch.setOnClickListener(null);
    viewTimeAlarmSwitch = null;
    viewShowDateSwitch.setOnClickListener(null);
    viewShowDateSwitch = null;
    viewHourlySysSwitch.setOnClickListener(null);
    viewHourlySysSwitch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWeekFirstDayLayout.setOnClickListener(null);
    viewWeekFirstDayLayout = null;
    viewRingLayout.setOnClickListener(null);
    viewRingLayout = null;
    viewFocusDurationLayout.setOnClickListener(null);
    viewFocusDurationLayout = null;
    viewAlarmRingLayout.setOnClickListener(null);
    viewAlarmRingLayout = null;
    viewRestDurationLayout.setOnClickListener(null);
    viewRestDurationLayout = null;
    viewAlarmTimeLayout.setOnClickListener(null);
    viewAlarmTimeLayout = null;
    viewThemeLayout.setOnClickListener(null);
    viewThemeLayout = null;
  }
}
