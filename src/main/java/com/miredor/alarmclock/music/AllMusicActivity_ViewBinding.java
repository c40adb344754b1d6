/*
 * Fills AllMusicActivity's view fields from a root view and routes clicks on four views to its
 * single onClick, keeping those views so unbind can detach them. The one-argument constructor uses
 * the window's decor view as the root. The two-argument constructor does the lookups in order.
 * unbind nulls every field and listener and can be called only once, because a second call throws.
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
import com.miredor.alarmclock.music.view.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AllMusicActivity_ViewBinding implements Unbinder {
    private AllMusicActivity target;

    /**
     * Views with click listeners are kept so unbind can remove those listeners. The back button
     * and the more icon have no matching fields in the activity.
     */
    private View musicPlayLayoutView;
    private View musicPlayIconView;
    private View backButtonView;
    private View moreIconView;

    @UiThread
    public AllMusicActivity_ViewBinding(AllMusicActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllMusicActivity_ViewBinding(final AllMusicActivity target, View source) {
        this.target = target;

        // The required-view lookup fails with an error naming the given field when the id is
        // missing or the view has the wrong type.
        target.typeRecyclerView = Utils.findRequiredViewAsType(source, R.id.type_recyclerView, "field 'typeRecyclerView'", RecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        // This view is both a field and a click target, so it is looked up once and then cast for
        // the field.
        View view = Utils.findRequiredView(source, R.id.music_play_layout, "field 'musicPlayLayout' and method 'onClick'");
        target.musicPlayLayout = Utils.castView(view, R.id.music_play_layout, "field 'musicPlayLayout'", RelativeLayout.class);
        musicPlayLayoutView = view;
        // The debouncing listener ignores rapid repeat taps. Every wired view forwards to the same
        // onClick, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.musicIcon = Utils.findRequiredViewAsType(source, R.id.music_icon, "field 'musicIcon'", ImageView.class);
        target.musicName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'musicName'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.music_play_icon, "field 'musicPlayIcon' and method 'onClick'");
        target.musicPlayIcon = Utils.castView(view2, R.id.music_play_icon, "field 'musicPlayIcon'", ImageView.class);
        musicPlayIconView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircularProgressBar.class);
        // back_bt is only a click target, so no field is assigned.
        View view3 = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.music_more_icon, "method 'onClick'");
        moreIconView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local because the field is cleared next, and a null field is
        // what marks the bindings as released.
        AllMusicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.typeRecyclerView = null;
        target.mRecyclerView = null;
        target.titleText = null;
        target.musicPlayLayout = null;
        target.musicIcon = null;
        target.musicName = null;
        target.musicPlayIcon = null;
        target.progressBar = null;

        // Removing the listeners drops their references to the activity through the anonymous
        // listeners.
        musicPlayLayoutView.setOnClickListener(null);
        musicPlayLayoutView = null;
        musicPlayIconView.setOnClickListener(null);
        musicPlayIconView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        moreIconView.setOnClickListener(null);
        moreIconView = null;
    }
}
