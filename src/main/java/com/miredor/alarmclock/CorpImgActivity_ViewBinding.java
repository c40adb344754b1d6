/*
 * Connects the activity's back and save buttons to its OnClick handler. Both buttons must exist in
 * the view tree. Clicks go through debouncing listeners, and unbind detaches them once; a second
 * unbind throws IllegalStateException.
 */
package com.miredor.alarmclock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CorpImgActivity_ViewBinding implements Unbinder {
  private CorpImgActivity target;

  private View viewBackBt;

  private View viewSaveBt;

  @UiThread
  public CorpImgActivity_ViewBinding(CorpImgActivity target) {
    // With no source given, views are looked up from the window's decor view, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorpImgActivity_ViewBinding(final CorpImgActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'OnClick'");
    viewSaveBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CorpImgActivity target = this.target;
    // A null target means unbind already ran, so clearing twice fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewSaveBt.setOnClickListener(null);
    viewSaveBt = null;
  }
}
