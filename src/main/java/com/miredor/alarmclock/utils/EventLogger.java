/*
 * Each method forwards its arguments unchanged to one StatService call: a single event, or the
 * start or end of a timed event.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

/** The app's analytics calls, passed on to StatService. */
public class EventLogger {
    public static void onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    /**
     * This starts a timed event, not a page; pair it with onPageEnd under the same eventId and
     * label.
     */
    public static void onPageStart(Context context, String eventId, String label) {
        StatService.onEventStart(context, eventId, label);
    }

    public static void onPageEnd(Context context, String eventId, String label) {
        StatService.onEventEnd(context, eventId, label);
    }
}
