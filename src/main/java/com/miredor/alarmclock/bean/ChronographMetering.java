package com.miredor.alarmclock.bean;

/** One stopwatch lap: its number ("01"...), the total time at the lap and the lap's own time. */
public class ChronographMetering {
    public String id;
    public String time;
    public String interval;
}
