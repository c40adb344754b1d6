/*
 * Connects MenuDialog's views to its fields and click handler for the lifetime of one binding. The
 * constructor looks up five views into the target's fields. It also attaches debounced click
 * listeners to six item rows, all of which forward to MenuDialog.onClick, which tells them apart
 * by view id. The binding keeps the row views so that unbind can detach their listeners. unbind
 * clears the target's fields and may be called only once.
 */
package com.miredor.alarmclock.music.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.RoundImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MenuDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  private MenuDialog target;

  /**
   * The row views are kept only so unbind can remove their listeners.
   */
  private View itemCollectedView;

  private View itemRegularTimeView;

  private View itemPlaylistView;

  private View itemShareView;

  private View iLikeItemView;

  private View myPlaylistItemView;

  @UiThread
  public MenuDialog_ViewBinding(final MenuDialog target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the error raised when the view is
    // missing from source.
    target.collectedIcon = Utils.findRequiredViewAsType(source, R.id.collected_icon, "field 'collectedIcon'", ImageView.class);
    target.regularTimeIcon = Utils.findRequiredViewAsType(source, R.id.regular_time_icon, "field 'regularTimeIcon'", ImageView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RoundImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.timingText = Utils.findRequiredViewAsType(source, R.id.timing_text, "field 'timingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_collected, "method 'onClick'");
    itemCollectedView = view;
    // The DebouncingOnClickListener ignores a click that follows another too closely, so a double
    // tap opens only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_regular_time, "method 'onClick'");
    itemRegularTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_playlist, "method 'onClick'");
    itemPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_share, "method 'onClick'");
    itemShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_like_item, "method 'onClick'");
    iLikeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_playlist_item, "method 'onClick'");
    myPlaylistItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuDialog target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectedIcon = null;
    target.regularTimeIcon = null;
    target.photo = null;
    target.nameText = null;
    target.timingText = null;

    // Detaching each listener releases the reference from the view back to the dialog, and nulling
    // the field drops the view.
    itemCollectedView.setOnClickListener(null);
    itemCollectedView = null;
    itemRegularTimeView.setOnClickListener(null);
    itemRegularTimeView = null;
    itemPlaylistView.setOnClickListener(null);
    itemPlaylistView = null;
    itemShareView.setOnClickListener(null);
    itemShareView = null;
    iLikeItemView.setOnClickListener(null);
    iLikeItemView = null;
    myPlaylistItemView.setOnClickListener(null);
    myPlaylistItemView = null;
  }
}
