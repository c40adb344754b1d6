package com.miredor.alarmclock.bean;

/** A ring tone: its shown name, its file path ("dudu" is the system default) and list position. */
public class RingBean {
    private String alarmBell;
    private String bellpath;
    private int position;

    public RingBean(String alarmBell, String bellpath, int position) {
        this.alarmBell = alarmBell;
        this.bellpath = bellpath;
        this.position = position;
    }

    public String getAlarmBell() {
        return alarmBell;
    }

    public String getBellpath() {
        return bellpath;
    }

    public int getPosition() {
        return position;
    }
}
