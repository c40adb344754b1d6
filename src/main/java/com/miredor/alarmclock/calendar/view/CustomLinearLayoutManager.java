package com.miredor.alarmclock.calendar.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical LinearLayoutManager whose scrolling can be turned off (for a list inside a scroll view). */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
