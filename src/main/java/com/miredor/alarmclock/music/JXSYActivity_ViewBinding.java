/*
 * Fills JXSYActivity's recycler view field and sends back-button clicks to its onClick. unbind
 * clears the field and the listener and throws if it is called a second time.
 */
package com.miredor.alarmclock.music;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JXSYActivity_ViewBinding implements Unbinder {
    private JXSYActivity target;

    private View backButtonView;

    @UiThread
    public JXSYActivity_ViewBinding(JXSYActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JXSYActivity_ViewBinding(final JXSYActivity target, View source) {
        this.target = target;

        // The lookup fails with an error naming mRecyclerView if selected_recyclerView is missing
        // from the layout.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView = view;
        // Repeated quick taps are ignored before they reach the activity's onClick.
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
        JXSYActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        // Removing the listener drops its reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
