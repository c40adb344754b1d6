/*
 * Connects MyLikeActivity's view fields and click handling to its layout. The constructor looks up
 * each required view by id, casts it to the field's type and assigns it to the activity. For each
 * of the eight clickable ids it attaches a debouncing listener that forwards to target.onClick,
 * and it keeps those views in fields so unbind can detach them. The one-argument constructor uses
 * the window's decor view as the source, and unbind clears every field and listener and may run
 * only once.
 */
package com.miredor.alarmclock.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyLikeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MyLikeActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners; back and bottom-add
   * have no field in the activity.
   */
  private View allPlayBtView;

  private View repeatIconView;

  private View editBtView;

  private View cancelBtView;

  private View allSelectedBtView;

  private View delBtView;

  private View backBtView;

  private View bottomAddBtView;

  @UiThread
  public MyLikeActivity_ViewBinding(MyLikeActivity target) {
    // Looks views up in the whole window, so it only finds them after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLikeActivity_ViewBinding(final MyLikeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error that the library raises when a required
    // view is missing or of another type, so a layout mismatch shows up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.songNumText = Utils.findRequiredViewAsType(source, R.id.song_num_text, "field 'songNumText'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.all_play_bt, "field 'allPlayBt' and method 'onClick'");
    target.allPlayBt = Utils.castView(view, R.id.all_play_bt, "field 'allPlayBt'", ImageView.class);
    allPlayBtView = view;
    // Every listener forwards to the same target.onClick, which dispatches on the view id; the
    // debouncing base class drops clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_icon, "field 'repeatIcon' and method 'onClick'");
    target.repeatIcon = Utils.castView(view, R.id.repeat_icon, "field 'repeatIcon'", ImageView.class);
    repeatIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bt, "field 'editBt' and method 'onClick'");
    target.editBt = Utils.castView(view, R.id.edit_bt, "field 'editBt'", ImageView.class);
    editBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "field 'cancelBt' and method 'onClick'");
    target.cancelBt = Utils.castView(view, R.id.cancel_bt, "field 'cancelBt'", TextView.class);
    cancelBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_selected_bt, "field 'allSelectedBt' and method 'onClick'");
    target.allSelectedBt = Utils.castView(view, R.id.all_selected_bt, "field 'allSelectedBt'", TextView.class);
    allSelectedBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_bt, "field 'delBt' and method 'onClick'");
    target.delBt = Utils.castView(view, R.id.del_bt, "field 'delBt'", TextView.class);
    delBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bottom bar is only bound to a field; its add button gets its own click binding below.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // Back and bottom-add are wired only for clicks and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_add_bt, "method 'onClick'");
    bottomAddBtView = view;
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
    MyLikeActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mRecyclerView = null;
    target.titleText = null;
    target.songNumText = null;
    target.noDataLayout = null;
    target.allPlayBt = null;
    target.repeatIcon = null;
    target.editBt = null;
    target.cancelBt = null;
    target.allSelectedBt = null;
    target.delBt = null;
    target.bottomLayout = null;

    // Listeners are removed so these views no longer call into the activity.
    allPlayBtView.setOnClickListener(null);
    allPlayBtView = null;
    repeatIconView.setOnClickListener(null);
    repeatIconView = null;
    editBtView.setOnClickListener(null);
    editBtView = null;
    cancelBtView.setOnClickListener(null);
    cancelBtView = null;
    allSelectedBtView.setOnClickListener(null);
    allSelectedBtView = null;
    delBtView.setOnClickListener(null);
    delBtView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
    bottomAddBtView.setOnClickListener(null);
    bottomAddBtView = null;
  }
}
