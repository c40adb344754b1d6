/*
 * Fills MainActivity's tab layout and four tab icon fields from the window's views. Each lookup
 * fails at bind time if the id is missing or the type is wrong. tabCalendarIcon is taken from the
 * view with id tab_item_clock_icon. unbind sets all five fields back to null, and a second call
 * throws IllegalStateException.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.tabAlarmClockIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_alarm_clock_icon, "field 'tabAlarmClockIcon'", ImageView.class);
    target.tabCalendarIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_clock_icon, "field 'tabCalendarIcon'", ImageView.class);
    target.tabToolIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_tool_icon, "field 'tabToolIcon'", ImageView.class);
    target.tabSettingIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_setting_icon, "field 'tabSettingIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before clearing, so the fields can still be nulled on it
    // after this.target is set to null.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tabAlarmClockIcon = null;
    target.tabCalendarIcon = null;
    target.tabToolIcon = null;
    target.tabSettingIcon = null;
  }
}
