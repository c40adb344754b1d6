/*
 * Binds a TimerFragment's views from a source view into the fragment's fields, and routes clicks
 * on the start, convenient and alarm views to its OnClick method. Each lookup is required, so a
 * missing id or a wrong view type fails at binding time with a message naming the field. unbind
 * reverses this by clearing every bound field and removing the three click listeners, and it may
 * be called only once.
 */
package com.miredor.alarmclock.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.CountDownProgress;
import com.miredor.alarmclock.view.picker.TimerPicker;

public class TimerFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, whose null check reports a second call.
   */
  private TimerFragment target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View timerStartView;

  private View convenientBtView;

  private View alarmBtView;

  @UiThread
  public TimerFragment_ViewBinding(final TimerFragment target, View source) {
    this.target = target;

    View view;
    target.timerNoteIcon = Utils.findRequiredViewAsType(source, R.id.timer_note_icon, "field 'timerNoteIcon'", ImageView.class);
    target.timerTimeText = Utils.findRequiredViewAsType(source, R.id.timer_time_text, "field 'timerTimeText'", TextView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label_text, "field 'labelText'", TextView.class);
    // timer_start is looked up once and used twice: it is cast into the timerStart field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.timer_start, "field 'timerStart' and method 'OnClick'");
    target.timerStart = Utils.castView(view, R.id.timer_start, "field 'timerStart'", ImageView.class);
    timerStartView = view;
    // DebouncingOnClickListener lets one click through and drops further clicks on any bound view
    // until the next frame, so rapid taps do not run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.convenientIcon = Utils.findRequiredViewAsType(source, R.id.convenient_icon, "field 'convenientIcon'", ImageView.class);
    target.convenientText = Utils.findRequiredViewAsType(source, R.id.convenient_text, "field 'convenientText'", TextView.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_layout, "field 'alarmLayout'", RelativeLayout.class);
    target.alarmIcon = Utils.findRequiredViewAsType(source, R.id.alarm_icon, "field 'alarmIcon'", ImageView.class);
    target.alarmText = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'alarmText'", TextView.class);
    target.timerPicker = Utils.findRequiredViewAsType(source, R.id.timer_picker, "field 'timerPicker'", TimerPicker.class);
    target.hmsText = Utils.findRequiredViewAsType(source, R.id.hms, "field 'hmsText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CountDownProgress.class);
    // convenient_bt and alarm_bt have no field; they are looked up here only to carry the click
    // handler.
    view = Utils.findRequiredView(source, R.id.convenient_bt, "method 'OnClick'");
    convenientBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_bt, "method 'OnClick'");
    alarmBtView = view;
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
    // The target is copied locally and the field cleared before any other work, so a repeated
    // unbind throws instead of clearing the fields again.
    TimerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerNoteIcon = null;
    target.timerTimeText = null;
    target.labelText = null;
    target.timerStart = null;
    target.convenientIcon = null;
    target.convenientText = null;
    target.alarmLayout = null;
    target.alarmIcon = null;
    target.alarmText = null;
    target.timerPicker = null;
    target.hmsText = null;
    target.progressBar = null;

    // Removing the listeners drops the references from these views back to the fragment.
    timerStartView.setOnClickListener(null);
    timerStartView = null;
    convenientBtView.setOnClickListener(null);
    convenientBtView = null;
    alarmBtView.setOnClickListener(null);
    alarmBtView = null;
  }
}
