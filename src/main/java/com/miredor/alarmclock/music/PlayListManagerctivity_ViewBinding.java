/*
 * Wires a PlayListManagerctivity to its layout. The two-argument constructor looks up the recycler
 * view and three buttons in a source view, stores the list in the activity, and sends each
 * button's debounced clicks to the activity's single onClick, which has to tell the buttons apart
 * by the clicked view. The one-argument constructor uses the window's decor view as the source.
 * unbind undoes this once: it clears the activity's field and every listener so the views no
 * longer reach the activity.
 */
package com.miredor.alarmclock.music;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class PlayListManagerctivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind uses this to detect that it already ran.
   */
  private PlayListManagerctivity target;

  /**
   * The button views are kept only so unbind can detach the listeners installed on them.
   */
  private View backButtonView;

  private View allSelectedButtonView;

  private View deleteButtonView;

  @UiThread
  public PlayListManagerctivity_ViewBinding(PlayListManagerctivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayListManagerctivity_ViewBinding(final PlayListManagerctivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if an id is missing from the layout, rather than
    // leaving a null field to fail later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_selected_bt, "method 'onClick'");
    allSelectedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_bt, "method 'onClick'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListManagerctivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    allSelectedButtonView.setOnClickListener(null);
    allSelectedButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
