/*
 * Connects MusicPalyActivity to its layout. The constructor looks up each required view by id
 * under the source view, stores it in the activity's package-visible fields, and gives eight
 * clickable views a listener that forwards to the activity's onClick. Each clickable view is also
 * kept in a field here so that unbind can later remove its listener. unbind clears the activity
 * fields and these references, and it may run only once per binding.
 */
package com.miredor.alarmclock.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class MusicPalyActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MusicPalyActivity target;

  /**
   * Held only so unbind can detach the click listeners; five of these have no matching field on
   * the activity.
   */
  private View playIconView;
  private View collectIconView;
  private View repeatIconView;
  private View backButtonView;
  private View menuButtonView;
  private View moreButtonView;
  private View previousButtonView;
  private View nextButtonView;

  /**
   * Uses the window's decor view as the search root, so it must run after setContentView has
   * attached the layout.
   */
  @UiThread
  public MusicPalyActivity_ViewBinding(MusicPalyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPalyActivity_ViewBinding(final MusicPalyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted string names the field in that error.
    target.musicPlayRecord = Utils.findRequiredViewAsType(source, R.id.music_play_mid_bg, "field 'musicPlayRecord'", ImageView.class);
    target.musicPlayNeedle = Utils.findRequiredViewAsType(source, R.id.music_play_point, "field 'musicPlayNeedle'", ImageView.class);
    // A view that is both a field and a click target is looked up once, cast to the field type,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.play_icon, "field 'playIcon' and method 'onClick'");
    target.playIcon = Utils.castView(view, R.id.play_icon, "field 'playIcon'", ImageView.class);
    playIconView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'musicName'", TextView.class);
    target.musicDurationPlayed = Utils.findRequiredViewAsType(source, R.id.music_duration_played, "field 'musicDurationPlayed'", TextView.class);
    target.musicDuration = Utils.findRequiredViewAsType(source, R.id.music_duration, "field 'musicDuration'", TextView.class);
    target.playSeek = Utils.findRequiredViewAsType(source, R.id.play_seek, "field 'playSeek'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.collect_icon, "field 'collectIcon' and method 'onClick'");
    target.collectIcon = Utils.castView(view, R.id.collect_icon, "field 'collectIcon'", ImageView.class);
    collectIconView = view;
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
    // back_bt and the buttons after it have no activity field; only their click listener is wired.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_icon, "method 'onClick'");
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_icon, "method 'onClick'");
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playing_pre, "method 'onClick'");
    previousButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playing_next, "method 'onClick'");
    nextButtonView = view;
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
    // Clearing target first makes a second unbind call fail with the exception instead of touching
    // released views.
    MusicPalyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicPlayRecord = null;
    target.musicPlayNeedle = null;
    target.playIcon = null;
    target.musicName = null;
    target.musicDurationPlayed = null;
    target.musicDuration = null;
    target.playSeek = null;
    target.collectIcon = null;
    target.repeatIcon = null;

    // Removing each listener drops the view's reference back to this binding and, through it, to
    // the activity.
    playIconView.setOnClickListener(null);
    playIconView = null;
    collectIconView.setOnClickListener(null);
    collectIconView = null;
    repeatIconView.setOnClickListener(null);
    repeatIconView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
