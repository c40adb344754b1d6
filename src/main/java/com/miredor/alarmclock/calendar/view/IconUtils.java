package com.miredor.alarmclock.calendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miredor.alarmclock.R;

/** A text may start with an icon token "[name]"; these find and draw it. */
public class IconUtils {
    /** The index just after a leading "[name]" token, or 0 when the text has none. */
    public static int findIconEnd(String text) {
        if (text == null || !text.startsWith("[")) {
            return 0;
        }
        return text.indexOf(']') + 1;
    }

    public static Drawable loadIcon(Context context, String token) {
        return context.getResources().getDrawable(R.drawable.schedule_edit_item_location);
    }
}
