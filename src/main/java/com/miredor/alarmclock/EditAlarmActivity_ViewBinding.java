/*
 * Binds EditAlarmActivity's titleText to the TextView with id title_text, failing if it is missing
 * or another type. unbind sets the field to null, and a second call throws IllegalStateException.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class EditAlarmActivity_ViewBinding implements Unbinder {
  private EditAlarmActivity target;

  @UiThread
  public EditAlarmActivity_ViewBinding(EditAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAlarmActivity_ViewBinding(EditAlarmActivity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
