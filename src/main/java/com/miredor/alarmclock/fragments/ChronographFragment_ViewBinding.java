/*
 * Connects ChronographFragment to its layout: the constructor looks up the progress view and three
 * buttons, failing if any is missing, and routes each button's clicks through a debouncing
 * listener to the fragment's single onClick, which switches on the view id; unbind undoes all of
 * it.
 */
package com.miredor.alarmclock.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.TimerProgressView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChronographFragment_ViewBinding implements Unbinder {
  private ChronographFragment target;

  private View startView;

  private View meteringView;

  private View resetView;

  /**
   * Each clicked view is kept in a field so unbind can remove its listener later; rapid repeated
   * clicks are filtered by the debouncing listener before reaching onClick.
   */
  @UiThread
  public ChronographFragment_ViewBinding(final ChronographFragment fragment, View source) {
    this.target = fragment;

    View view;
    fragment.timerProgressView = Utils.findRequiredViewAsType(source, R.id.clock_view, "field 'timerProgressView'", TimerProgressView.class);
    view = Utils.findRequiredView(source, R.id.chronograph_start, "method 'onClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.metering_icon, "method 'onClick'");
    meteringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_icon, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
  }

  /**
   * Works once per binding: a second call finds target null and throws, and clearing the listeners
   * stops the views calling into the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChronographFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerProgressView = null;
    startView.setOnClickListener(null);

    startView = null;
    meteringView.setOnClickListener(null);

    meteringView = null;
    resetView.setOnClickListener(null);

    resetView = null;
  }
}
