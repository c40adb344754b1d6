/*
 * Binds the playlist detail screen: it finds each required view under the source root, assigns
 * eleven of them to PlayListDetailActivity fields, and sends clicks from eight views to the
 * activity's single onClick, which switches on the view id. The view references held here exist
 * only so unbind can detach those listeners later. unbind nulls the activity fields first, then
 * the listeners, and throws if it is called a second time.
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

public class PlayListDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null value marks the bindings as cleared.
   */
  private PlayListDetailActivity target;

  private View viewEditBt;

  private View viewCancelBt;

  private View viewRepeatIcon;

  private View viewAllPlayBt;

  private View viewDelBt;

  private View viewAllSelectedBt;

  private View viewBackBt;

  private View viewBottomAddBt;

  @UiThread
  public PlayListDetailActivity_ViewBinding(PlayListDetailActivity target) {
    // The decor view makes the whole window the search root, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayListDetailActivity_ViewBinding(final PlayListDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws here with the quoted field name, so the
    // activity never sees a null or mistyped field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.songNumText = Utils.findRequiredViewAsType(source, R.id.song_num_text, "field 'songNumText'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.all_play_bt, "field 'allPlayBt' and method 'onClick'");
    target.allPlayBt = Utils.castView(view, R.id.all_play_bt, "field 'allPlayBt'", ImageView.class);
    // Kept so unbind can clear this listener even after the activity field is nulled.
    viewAllPlayBt = view;
    // Each debouncing listener drops rapid repeat taps and then calls the activity's onClick with
    // the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // repeatIcon is both an icon and a button: onClick cycles the repeat mode when it is tapped.
    view = Utils.findRequiredView(source, R.id.repeat_icon, "field 'repeatIcon' and method 'onClick'");
    target.repeatIcon = Utils.castView(view, R.id.repeat_icon, "field 'repeatIcon'", ImageView.class);
    viewRepeatIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bt, "field 'editBt' and method 'onClick'");
    target.editBt = Utils.castView(view, R.id.edit_bt, "field 'editBt'", ImageView.class);
    viewEditBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "field 'cancelBt' and method 'onClick'");
    target.cancelBt = Utils.castView(view, R.id.cancel_bt, "field 'cancelBt'", TextView.class);
    viewCancelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_selected_bt, "field 'allSelectedBt' and method 'onClick'");
    target.allSelectedBt = Utils.castView(view, R.id.all_selected_bt, "field 'allSelectedBt'", TextView.class);
    viewAllSelectedBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // delBt's background is swapped by the activity to show whether deletion is allowed; the
    // listener is attached either way.
    view = Utils.findRequiredView(source, R.id.del_bt, "field 'delBt' and method 'onClick'");
    target.delBt = Utils.castView(view, R.id.del_bt, "field 'delBt'", TextView.class);
    viewDelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bottomLayout is a field only; the activity shows and hides it when edit mode starts and
    // ends.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // back_bt and bottom_add_bt have no fields and are looked up only so their clicks reach
    // onClick.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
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
    PlayListDetailActivity target = this.target;
    // Nulling target before anything else makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity drops its references to the layout's views.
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

    // Removing each listener drops the anonymous classes that capture the activity, so the views
    // stop keeping it reachable.
    viewAllPlayBt.setOnClickListener(null);
    viewAllPlayBt = null;
    viewRepeatIcon.setOnClickListener(null);
    viewRepeatIcon = null;
    viewEditBt.setOnClickListener(null);
    viewEditBt = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewAllSelectedBt.setOnClickListener(null);
    viewAllSelectedBt = null;
    viewDelBt.setOnClickListener(null);
    viewDelBt = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewBottomAddBt.setOnClickListener(null);
    viewBottomAddBt = null;
  }
}
