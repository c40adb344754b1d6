package com.miredor.alarmclock.calendar.view.swipe2refresh;

/** Where a SwipeRefreshLayout may be pulled: from the top, from the bottom, or both. */
public enum RefreshDirection {
    TOP, BOTTOM, BOTH
}
