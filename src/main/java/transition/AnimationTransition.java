package transition;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * Supports animating {@link android.view.View Views} using an
 * {@link android.view.animation.Animation}.
 *
 * @param <R> The type of resource that will be animated.
 */
public class AnimationTransition<R> implements Transition<R> {
    private final AnimationProvider animationProvider;

    AnimationTransition(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean transition(R current, TransitionArgs args) {
        View view = args.getView();
        if (view != null) {
            // Clears any running animation before the new one starts on the same view.
            view.clearAnimation();
            Animation animation = animationProvider.loadAnimation(view.getContext());
            view.startAnimation(animation);
        }
        // Always false: the view is animated, but no drawable is set through args.
        return false;
    }

    interface AnimationProvider {
        Animation loadAnimation(Context context);
    }
}
