package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/** Two week pages: the shown one and the next, which is filled and then flipped to. */
public class WeekViewFlipper extends ViewFlipper {

    public WeekViewFlipper(Context context) {
        super(context);
    }

    public void addPage(View page) {
        addView(page);
    }

    public View getNextView() {
        return getChildAt((getDisplayedChild() + 1) % getChildCount());
    }

    /** Flips with the set animations; done runs when they end. */
    public void animateToNext(Runnable done) {
        showNext();
        if (done != null) {
            Animation in = getInAnimation();
            postDelayed(done, in == null ? 0 : in.getDuration());
        }
    }

    public void snapToNext() {
        Animation in = getInAnimation();
        Animation out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        showNext();
        setInAnimation(in);
        setOutAnimation(out);
    }
}
