/*
 * Connects WorkingSystemDialog to its inflated layout. The constructor looks up the three switch
 * icons and stores them in the dialog's package-visible fields. It also wires the cancel, OK and
 * four item views to the dialog's single onClick through debouncing listeners. unbind reverses
 * this by clearing the icon fields and detaching each click listener, and it can succeed only
 * once.
 */
package com.miredor.alarmclock.income.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkingSystemDialog_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind, which uses a null value to tell that the
   * bindings are already cleared.
   */
  private WorkingSystemDialog target;

  private View cancelBt;

  private View okBt;

  private View itemLayout1;

  private View itemLayout2;

  private View itemLayout3;

  private View itemLayout4;

  @UiThread
  public WorkingSystemDialog_ViewBinding(WorkingSystemDialog target, View source) {
    this.target = target;

    // Each required lookup throws an exception that names the field or method if the layout lacks
    // that id, so a layout change shows up at bind time rather than as a later null.
    target.switchIcon1 = Utils.findRequiredViewAsType(source, R.id.switch_icon1, "field 'switchIcon1'", ImageView.class);
    target.switchIcon2 = Utils.findRequiredViewAsType(source, R.id.switch_icon2, "field 'switchIcon2'", ImageView.class);
    target.switchIcon3 = Utils.findRequiredViewAsType(source, R.id.switch_icon3, "field 'switchIcon3'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelBt = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap on OK does not report the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout1, "method 'onClick'");
    itemLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout2, "method 'onClick'");
    itemLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout3, "method 'onClick'");
    itemLayout3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout4, "method 'onClick'");
    itemLayout4 = view;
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
    WorkingSystemDialog target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchIcon1 = null;
    target.switchIcon2 = null;
    target.switchIcon3 = null;

    // Detaching each listener means the views no longer hold a path back to the dialog.
    cancelBt.setOnClickListener(null);
    cancelBt = null;
    okBt.setOnClickListener(null);
    okBt = null;
    itemLayout1.setOnClickListener(null);
    itemLayout1 = null;
    itemLayout2.setOnClickListener(null);
    itemLayout2 = null;
    itemLayout3.setOnClickListener(null);
    itemLayout3 = null;
    itemLayout4.setOnClickListener(null);
    itemLayout4 = null;
  }
}
