/*
 * ButterKnife binding for TimerConvenientDialog. The constructor looks up recycler_view and
 * edit_text, stores them in the target's fields, and sends clicks on edit_text and cancel_bt to
 * target.onClick through debouncing listeners. unbind clears those fields and detaches the
 * listeners.
 */
package com.miredor.alarmclock.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class TimerConvenientDialog_ViewBinding implements Unbinder {
  private TimerConvenientDialog target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View editTextView;

  private View cancelButtonView;

  @UiThread
  public TimerConvenientDialog_ViewBinding(TimerConvenientDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing from source, and the field description appears in the error
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_text, "field 'editText' and method 'onClick'");
    target.editText = Utils.castView(view, R.id.edit_text, "field 'editText'", TextView.class);
    editTextView = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap toggles
    // edit mode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerConvenientDialog target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.editText = null;

    editTextView.setOnClickListener(null);
    editTextView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
