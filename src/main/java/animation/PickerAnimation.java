/*
 * Maps a picker's gravity to a slide animation resource: bottom gravity gets slide-in or
 * slide-out, and any other gravity gets -1 for none.
 */
package animation;

import android.view.Gravity;

public class PickerAnimation {
    private final static int NO_ANIMATION = -1;

    public static int getSlideAnimation(int gravity, boolean isShow) {
        if (gravity != Gravity.BOTTOM) {
            return NO_ANIMATION;
        }
        return isShow ? com.miredor.alarmclock.R.anim.pickerview_slide_in_bottom : com.miredor.alarmclock.R.anim.pickerview_slide_out_bottom;
    }
}
