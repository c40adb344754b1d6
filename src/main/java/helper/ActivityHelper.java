/*
 * Walks the view's context through each ContextWrapper's base context until an Activity appears,
 * and returns null once it reaches a context that is not a wrapper.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** Finds the activity a view lives in. */
public class ActivityHelper {

    public static Activity fromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
