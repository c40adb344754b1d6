/*
 * Cross-fades from the drawable shown before to the new one by wrapping both in a
 * TransitionDrawable, starting it at once and setting it on the target. It returns true because it
 * sets the drawable itself.
 */
package transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Animates transitions from one Drawable to another using a cross fade.
 */
public class CrossFadeTransition implements Transition<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Drawable current, TransitionArgs args) {
        Drawable previous = args.getPreviousDrawable();
        if (previous == null) {
            // With nothing shown before, the new drawable fades in from transparent.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{previous, current});

        // When false, TransitionDrawable keeps the first layer fully drawn while the second fades
        // in over it.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        args.setDrawable(transitionDrawable);
        return true;
    }
}
