package com.miredor.alarmclock;

/** Custom attribute sets that views read by index (res/values/attrs_timer.xml). */
public class Styleable {
    /** 0 inactive colour, 1 indicator colour, 2 active colour, 3 text colour, 4 text size. */
    public static final int[] CircleLoading = R.styleable.CircleLoading;
}
