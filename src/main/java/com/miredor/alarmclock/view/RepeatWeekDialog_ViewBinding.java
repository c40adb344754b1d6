/*
 * ButterKnife binding for RepeatWeekDialog: the constructor looks up each view by id in the
 * inflated layout, stores the eleven TextViews into the dialog's fields, and routes clicks from
 * those views and from the cancel and OK buttons to the dialog's onClick. It keeps its own
 * references to every clicked view so that unbind can detach the listeners and null the dialog's
 * fields. The dialog creates it through ButterKnife.bind; unbind may run only once per instance.
 */
package com.miredor.alarmclock.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class RepeatWeekDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses a null value to detect a second call.
   */
  private RepeatWeekDialog target;

  /**
   * Each of these thirteen view fields is held only so that unbind can remove the click listener
   * it set.
   */
  private View viewDayText;

  private View viewWorkDayText;

  private View viewWeekText;

  private View viewNoRepeatText;

  private View viewMonText;

  private View viewTuesText;

  private View viewWedText;

  private View viewThurText;

  private View viewFriText;

  private View viewSatText;

  private View viewCancelBt;

  private View viewSunText;

  private View viewOkBt;

  /**
   * Must run on the UI thread; source is the inflated layout root passed to ButterKnife.bind.
   */
  @UiThread
  public RepeatWeekDialog_ViewBinding(final RepeatWeekDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is absent from the layout, and the
    // description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.day_text, "field 'dayText' and method 'onClick'");
    target.dayText = Utils.castView(view, R.id.day_text, "field 'dayText'", TextView.class);
    viewDayText = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run onClick
    // twice; doClick forwards the clicked view, whose id onClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_day_text, "field 'workDayText' and method 'onClick'");
    target.workDayText = Utils.castView(view, R.id.work_day_text, "field 'workDayText'", TextView.class);
    viewWorkDayText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_text, "field 'weekText' and method 'onClick'");
    target.weekText = Utils.castView(view, R.id.week_text, "field 'weekText'", TextView.class);
    viewWeekText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_repeat_text, "field 'noRepeatText' and method 'onClick'");
    target.noRepeatText = Utils.castView(view, R.id.no_repeat_text, "field 'noRepeatText'", TextView.class);
    viewNoRepeatText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_text, "field 'monText' and method 'onClick'");
    target.monText = Utils.castView(view, R.id.mon_text, "field 'monText'", TextView.class);
    viewMonText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tues_text, "field 'tuesText' and method 'onClick'");
    target.tuesText = Utils.castView(view, R.id.tues_text, "field 'tuesText'", TextView.class);
    viewTuesText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_text, "field 'wedText' and method 'onClick'");
    target.wedText = Utils.castView(view, R.id.wed_text, "field 'wedText'", TextView.class);
    viewWedText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thur_text, "field 'thurText' and method 'onClick'");
    target.thurText = Utils.castView(view, R.id.thur_text, "field 'thurText'", TextView.class);
    viewThurText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_text, "field 'friText' and method 'onClick'");
    target.friText = Utils.castView(view, R.id.fri_text, "field 'friText'", TextView.class);
    viewFriText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_text, "field 'satText' and method 'onClick'");
    target.satText = Utils.castView(view, R.id.sat_text, "field 'satText'", TextView.class);
    viewSatText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sun_text, "field 'sunText' and method 'onClick'");
    target.sunText = Utils.castView(view, R.id.sun_text, "field 'sunText'", TextView.class);
    viewSunText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel and OK buttons have no target field; only a click listener is attached.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    viewOkBt = view;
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
    RepeatWeekDialog target = this.target;
    // A second unbind throws instead of dereferencing the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so that any later unbind is rejected at the check above.
    this.target = null;

    // Nulling the dialog's fields makes the update methods fail if they run after unbind.
    target.dayText = null;
    target.workDayText = null;
    target.weekText = null;
    target.noRepeatText = null;
    target.monText = null;
    target.tuesText = null;
    target.wedText = null;
    target.thurText = null;
    target.friText = null;
    target.satText = null;
    target.sunText = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the dialog.
    viewDayText.setOnClickListener(null);
    viewDayText = null;
    viewWorkDayText.setOnClickListener(null);
    viewWorkDayText = null;
    viewWeekText.setOnClickListener(null);
    viewWeekText = null;
    viewNoRepeatText.setOnClickListener(null);
    viewNoRepeatText = null;
    viewMonText.setOnClickListener(null);
    viewMonText = null;
    viewTuesText.setOnClickListener(null);
    viewTuesText = null;
    viewWedText.setOnClickListener(null);
    viewWedText = null;
    viewThurText.setOnClickListener(null);
    viewThurText = null;
    viewFriText.setOnClickListener(null);
    viewFriText = null;
    viewSatText.setOnClickListener(null);
    viewSatText = null;
    viewSunText.setOnClickListener(null);
    viewSunText = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
