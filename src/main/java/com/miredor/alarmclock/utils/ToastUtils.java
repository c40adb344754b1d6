/*
 * Shows toasts from string resources or from text and keeps a single current toast: each new one
 * cancels the previous one, which is held in a static field. The resource variants resolve the
 * string through the application context when there is one. showToastOnAnyThread also works on
 * threads that have no Looper.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Toast currentToast;

    public static void showToastOnAnyThread(Context paramContext, int resId) {
        // A Toast needs a Looper on the calling thread. When none exists, one is prepared, and
        // loop() runs it until the toast has had its time, then the thread goes on.
        boolean bool = (Looper.myLooper() == null);
        if (bool)
            Looper.prepare();
        // Duration 0 is the value of Toast.LENGTH_SHORT.
        showToastResourceWithDuration(paramContext, resId, 0);
        if (bool) {
            // Looper.loop blocks this thread until the posted quitSafely runs, so the call returns
            // after about 3.5 seconds.
            new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, 3500);
            Looper.loop();
        }
    }

    public static void showToastResource(Context paramContext, int resId) {
        showToastResourceWithDuration(paramContext, resId, 0);
    }

    public static void showToastResourceWithDuration(Context paramContext, int resId, int time) {
        // A null context shows nothing.
        if (paramContext != null) {
            Context localContext = paramContext.getApplicationContext();
            if (localContext == null) {
                showToastMessage(paramContext, paramContext.getString(resId), time);
                return;
            } else {
                showToastMessage(localContext, localContext.getString(resId), time);
                return;
            }
        }
    }
    public static void showToastText(Context paramContext, String paramString) {
        showToastMessage(paramContext, paramString, 0);
    }

    public static void showToastMessage(Context paramContext, String paramString, int paramInt) {
        // Cancelling the previous toast makes rapid calls replace the message instead of queuing
        // one after another.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        Toast localToast = Toast.makeText(paramContext, paramString, paramInt);
        currentToast = localToast;
        localToast.show();
    }
}
