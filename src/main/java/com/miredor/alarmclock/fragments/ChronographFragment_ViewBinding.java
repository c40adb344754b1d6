package com.miredor.alarmclock.fragments;

import android.view.View;

import androidx.annotation.i_2;
import androidx.annotation.w0_2;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.TimerProgressView;

import e2.c_2;
import e2.g_2;

/**
 * Binds clock_view and routes clicks on the start, lap and reset buttons to
 * ChronographFragment.onClick. It keeps the three views so unbind can detach their listeners.
 */
public class ChronographFragment_ViewBinding implements Unbinder {
  private ChronographFragment target;

  private View startView;

  private View meteringView;

  private View resetView;

  @w0_2
  public ChronographFragment_ViewBinding(final ChronographFragment fragment, View source) {
    this.target = fragment;

    View view;
    fragment.timerProgressView = g_2.f(source, R.id.clock_view, "field 'timerProgressView'", TimerProgressView.class);
    view = g_2.e(source, R.id.chronograph_start, "method 'onClick'");
    startView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = g_2.e(source, R.id.metering_icon, "method 'onClick'");
    meteringView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = g_2.e(source, R.id.reset_icon, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clicked) {
        fragment.onClick(clicked);
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    ChronographFragment target = this.target;
    // unbind works once. A second call throws IllegalStateException, because target has already
    // been cleared.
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
