/*
 * Binds WidgetActivity1's pager and indicator fields by id and sends clicks on back_bt through a
 * debouncing listener to the activity's OnClick. unbind reverses all three bindings, and it may
 * run only once.
 */
package com.miredor.alarmclock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WidgetActivity1_ViewBinding implements Unbinder {
  private WidgetActivity1 target;

  /**
   * Kept only so unbind can detach the back button's listener, since the activity has no field for
   * that view.
   */
  private View viewBack;

  @UiThread
  public WidgetActivity1_ViewBinding(WidgetActivity1 target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetActivity1_ViewBinding(final WidgetActivity1 target, View source) {
    this.target = target;

    View view;
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    viewBack = view;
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
    WidgetActivity1 target = this.target;
    // A second call throws rather than touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
