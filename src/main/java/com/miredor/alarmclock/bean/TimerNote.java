package com.miredor.alarmclock.bean;

import com.miredor.alarmclock.tomato.TomatoLabel;

/**
 * A timer preset: a label (uuid and icon, below 0 for none) with its name, its time "HH:MM:SS"
 * and its state. Stored as JSON through Gson by IconUtils.
 */
public class TimerNote extends TomatoLabel {
    private String noteName;
    private String noteTimes;
    private boolean stateOpen;

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getNoteTimes() {
        return noteTimes;
    }

    public void setNoteTimes(String noteTimes) {
        this.noteTimes = noteTimes;
    }

    public void setStateOpen(boolean stateOpen) {
        this.stateOpen = stateOpen;
    }
}
