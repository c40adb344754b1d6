/*
 * Binds the single permissionDialog field of a SetupAlarmRingsActivity by id, searching the
 * window's decor view when no root is given, and fails if the view is missing.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetupAlarmRingsActivity_ViewBinding implements Unbinder {
  private SetupAlarmRingsActivity target;

  @UiThread
  public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target) {
    // Because the decor view is the root, setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupAlarmRingsActivity target = this.target;
    // unbind may run only once; after the check it nulls the activity's field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
