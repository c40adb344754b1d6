/*
 * Finds the views of a MyPlayListActivity layout, stores four of them in the activity's fields,
 * and routes clicks on four views to the activity's single onClick; unbind reverses both steps. It
 * must be built after the layout is set, because every lookup is required, and unbind may run only
 * once.
 */
package com.miredor.alarmclock.music;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyPlayListActivity_ViewBinding implements Unbinder {
  private MyPlayListActivity target;

  private View viewEditText;

  private View viewBackBt;

  private View viewAddBt;

  private View viewBottomAddBt;

  @UiThread
  public MyPlayListActivity_ViewBinding(MyPlayListActivity target) {
    // Searches the whole window by using its decor view as the root, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPlayListActivity_ViewBinding(final MyPlayListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description when the id is absent or of another
    // type, so a missing view fails here rather than later as a null field.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_text, "field 'editText' and method 'onClick'");
    target.editText = Utils.castView(view, R.id.edit_text, "field 'editText'", TextView.class);
    // The raw view is kept apart from the activity field so unbind can still detach its listener
    // after that field has been nulled.
    viewEditText = view;
    // Debouncing listeners drop repeated taps that arrive in quick succession before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_bt and the two add buttons have no field; they are looked up only so their clicks reach
    // onClick.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bt, "method 'onClick'");
    viewAddBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_add_bt, "method 'onClick'");
    viewBottomAddBt = view;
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
    MyPlayListActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.mRecyclerView = null;
    target.noDataLayout = null;
    target.editText = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so these views
    // no longer keep it reachable.
    viewEditText.setOnClickListener(null);
    viewEditText = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewAddBt.setOnClickListener(null);
    viewAddBt = null;
    viewBottomAddBt.setOnClickListener(null);
    viewBottomAddBt = null;
  }
}
