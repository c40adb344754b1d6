/*
 * Pairs the missed-alarm view with its presenter: the presenter loads and clears missed alarms,
 * and the view shows grouped items or leaves.
 */
package com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm;

import java.util.List;

import items.MissedAlarmItem;

public interface ScheduleMissedAlarmContract {

    interface MissedAlarmView {
        void navigateToMain();
        void showMissedAlarms(List<MissedAlarmItem> missedAlarmItemList);
    }


    interface MissedAlarmPresenter {
        void loadMissedAlarms();
        void clearMissedAlarms();
    }

}
