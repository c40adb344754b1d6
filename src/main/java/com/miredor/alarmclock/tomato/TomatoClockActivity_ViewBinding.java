/*
 * Binds the tomato clock activity's views to its fields and sends clicks on eight views to the
 * activity's single OnClick method. The constructor looks up each view by id in the source view,
 * assigns the activity's fields, and attaches a debouncing click listener where a click handler is
 * bound. The clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners later. unbind clears every assigned field and listener and can run only once per
 * binding; a second call throws.
 */
package com.miredor.alarmclock.tomato;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.CountDownProgress;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the bound activity until unbind, then holds null, which is how a repeated unbind is
 * detected.
 */
public class TomatoClockActivity_ViewBinding implements Unbinder {
  private TomatoClockActivity target;

  /**
   * References to the clickable views, kept only so unbind can remove their listeners; some of
   * these views have no field on the activity.
   */
  private View tomatoStartView;

  private View editTimeLayoutView;

  private View labelLayoutView;

  private View startRestBtView;

  private View skipBtView;

  private View backBtView;

  private View resetBtView;

  private View alarmBtView;

  @UiThread
  public TomatoClockActivity_ViewBinding(TomatoClockActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TomatoClockActivity_ViewBinding(final TomatoClockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text only names the field in that error message.
    target.labelIcon = Utils.findRequiredViewAsType(source, R.id.label_icon, "field 'labelIcon'", ImageView.class);
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", ImageView.class);
    target.restText = Utils.findRequiredViewAsType(source, R.id.rest_text, "field 'restText'", TextView.class);
    target.tomatoTimeText = Utils.findRequiredViewAsType(source, R.id.tomato_time_text, "field 'tomatoTimeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label_text, "field 'labelText'", TextView.class);
    // The view is looked up once and then cast, because the same view fills the field and receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.tomato_start, "field 'tomatoStart' and method 'OnClick'");
    target.tomatoStart = Utils.castView(view, R.id.tomato_start, "field 'tomatoStart'", ImageView.class);
    tomatoStartView = view;
    // A DebouncingOnClickListener drops further clicks until the main thread has run again, so
    // quick taps on this or any other such view reach OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.resetLayout = Utils.findRequiredViewAsType(source, R.id.reset_layout, "field 'resetLayout'", RelativeLayout.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_layout, "field 'alarmLayout'", RelativeLayout.class);
    target.alarmIcon = Utils.findRequiredViewAsType(source, R.id.alarm_icon, "field 'alarmIcon'", ImageView.class);
    target.alarmText = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'alarmText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CountDownProgress.class);
    view = Utils.findRequiredView(source, R.id.edit_time_layout, "field 'editTimeLayout' and method 'OnClick'");
    target.editTimeLayout = Utils.castView(view, R.id.edit_time_layout, "field 'editTimeLayout'", RelativeLayout.class);
    editTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.restBtLayout = Utils.findRequiredViewAsType(source, R.id.rest_bt_layout, "field 'restBtLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.label_layout, "field 'labelLayout' and method 'OnClick'");
    target.labelLayout = Utils.castView(view, R.id.label_layout, "field 'labelLayout'", RelativeLayout.class);
    labelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.startBtLayout = Utils.findRequiredViewAsType(source, R.id.start_bt_layout, "field 'startBtLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.start_rest_bt, "field 'startRestBt' and method 'OnClick'");
    target.startRestBt = Utils.castView(view, R.id.start_rest_bt, "field 'startRestBt'", TextView.class);
    startRestBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_bt, "field 'skipBt' and method 'OnClick'");
    target.skipBt = Utils.castView(view, R.id.skip_bt, "field 'skipBt'", TextView.class);
    skipBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Back, reset and alarm have no activity field; they are found only to carry the click
    // listener.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_bt, "method 'OnClick'");
    resetBtView = view;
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
    TomatoClockActivity target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelIcon = null;
    target.restIcon = null;
    target.restText = null;
    target.tomatoTimeText = null;
    target.timeText = null;
    target.labelText = null;
    target.tomatoStart = null;
    target.resetLayout = null;
    target.alarmLayout = null;
    target.alarmIcon = null;
    target.alarmText = null;
    target.progressBar = null;
    target.editTimeLayout = null;
    target.restBtLayout = null;
    target.labelLayout = null;
    target.startBtLayout = null;
    target.startRestBt = null;
    target.skipBt = null;

    // Each listener captures the activity, so it is removed to stop the views from keeping the
    // activity reachable after unbind.
    tomatoStartView.setOnClickListener(null);
    tomatoStartView = null;
    editTimeLayoutView.setOnClickListener(null);
    editTimeLayoutView = null;
    labelLayoutView.setOnClickListener(null);
    labelLayoutView = null;
    startRestBtView.setOnClickListener(null);
    startRestBtView = null;
    skipBtView.setOnClickListener(null);
    skipBtView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
    resetBtView.setOnClickListener(null);
    resetBtView = null;
    alarmBtView.setOnClickListener(null);
    alarmBtView = null;
  }
}
