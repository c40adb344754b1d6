/*
 * ButterKnife binding for TimerNoteIconDialog. The constructor looks up recycler_view into the
 * target's field and sends clicks on cancel_bt and ok_bt to target.onClick through debouncing
 * listeners. unbind clears the field and detaches both listeners.
 */
package com.miredor.alarmclock.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class TimerNoteIconDialog_ViewBinding implements Unbinder {
  private TimerNoteIconDialog target;

  private View cancelButtonView;

  private View okButtonView;

  @UiThread
  public TimerNoteIconDialog_ViewBinding(TimerNoteIconDialog target, View source) {
    this.target = target;

    View view;
    // Throws if recycler_view is missing from source or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The button view is not stored on the target; it is kept here so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okButtonView = view;
    // The debouncing listener ignores a second tap that follows too quickly, so ok reports one
    // selection.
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
    TimerNoteIconDialog target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
