/*
 * Binds the permissionDialog field of CreatAlarmActivity to its layout view. A missing view or
 * wrong type fails at bind time. unbind clears the field, and calling it again throws.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CreatAlarmActivity_ViewBinding implements Unbinder {
  private CreatAlarmActivity target;

  @UiThread
  public CreatAlarmActivity_ViewBinding(CreatAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatAlarmActivity_ViewBinding(CreatAlarmActivity target, View source) {
    this.target = target;

    // The view must be a LinearLayout with id permission_dialog. The description string names the
    // field in the error if it is not.
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
