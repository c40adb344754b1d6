/*
 * Connects a SleepFragment to its layout: the constructor finds each required view in the source
 * view, stores typed references in the fragment's fields, and sends clicks on five views to the
 * fragment's single onClick. unbind reverses this by nulling those fields and removing the
 * listeners, and it can run only once after the constructor.
 */
package com.miredor.alarmclock.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.view.CircularProgressBar;

public class SleepFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private SleepFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; the other four View fields below do
   * the same for their views.
   */
  private View musicPlayLayoutView;

  private View musicPlayIconView;

  private View moreTextView;

  private View allTextView;

  private View musicMoreIconView;

  @UiThread
  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mSelectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_recyclerView, "field 'mSelectedRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.typeRecyclerView = Utils.findRequiredViewAsType(source, R.id.type_recyclerView, "field 'typeRecyclerView'", RecyclerView.class);
    // This view is both a field and a click target, so it is looked up once as a plain View and
    // then cast, which keeps one instance for both uses.
    view = Utils.findRequiredView(source, R.id.music_play_layout, "field 'musicPlayLayout' and method 'onClick'");
    target.musicPlayLayout = Utils.castView(view, R.id.music_play_layout, "field 'musicPlayLayout'", RelativeLayout.class);
    musicPlayLayoutView = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession and
    // passes the rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.musicIcon = Utils.findRequiredViewAsType(source, R.id.music_icon, "field 'musicIcon'", ImageView.class);
    target.musicName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'musicName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.music_play_icon, "field 'musicPlayIcon' and method 'onClick'");
    target.musicPlayIcon = Utils.castView(view, R.id.music_play_icon, "field 'musicPlayIcon'", ImageView.class);
    musicPlayIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircularProgressBar.class);
    // more_text, all_text and music_more_icon have no field in the fragment and are bound only for
    // their click handler, so onClick receives each of them as v and has to tell them apart
    // itself.
    view = Utils.findRequiredView(source, R.id.more_text, "method 'onClick'");
    moreTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_text, "method 'onClick'");
    allTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_more_icon, "method 'onClick'");
    musicMoreIconView = view;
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
    SleepFragment target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a failure later in this method still leaves the binding
    // marked as released.
    this.target = null;

    target.mSelectedRecyclerView = null;
    target.mRecyclerView = null;
    target.typeRecyclerView = null;
    target.musicPlayLayout = null;
    target.musicIcon = null;
    target.musicName = null;
    target.musicPlayIcon = null;
    target.progressBar = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks that reach the fragment.
    musicPlayLayoutView.setOnClickListener(null);
    musicPlayLayoutView = null;
    musicPlayIconView.setOnClickListener(null);
    musicPlayIconView = null;
    moreTextView.setOnClickListener(null);
    moreTextView = null;
    allTextView.setOnClickListener(null);
    allTextView = null;
    musicMoreIconView.setOnClickListener(null);
    musicMoreIconView = null;
  }
}
