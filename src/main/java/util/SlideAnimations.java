package util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** The slides of the week and month pages: the next page comes in from the right. */
public class SlideAnimations {
    public static final Animation NEXT_IN = slide(1f, 0f);
    public static final Animation NEXT_OUT = slide(0f, -1f);
    public static final Animation PREV_IN = slide(-1f, 0f);
    public static final Animation PREV_OUT = slide(0f, 1f);

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(250);
        return animation;
    }
}
