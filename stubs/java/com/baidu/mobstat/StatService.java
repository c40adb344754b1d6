package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu analytics SDK, which is not served: it only writes each event to the
 * log, under the tag "StatService".
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "end " + eventId + " " + label);
    }
}
