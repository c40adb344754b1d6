/*
 * Builds transitions that play a view Animation, given either as one Animation instance or as an
 * animation resource inflated for each view's context. build returns the shared no-op transition
 * for memory-cache loads and for any resource that is not the first. Otherwise it creates one
 * AnimationTransition lazily and reuses it.
 */
package transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Performs animations on views.
 *
 * @param <R> The type of resource.
 */
public class AnimationTransitionFactory<R> implements TransitionFactory<R> {
    private final AnimationTransition.AnimationProvider animationProvider;
    /**
     * Created on the first build that needs it and reused after that.
     */
    private Transition<R> transition;

    public AnimationTransitionFactory(Animation animation) {
        this(new InstanceAnimationProvider(animation));
    }

    public AnimationTransitionFactory(int animationId) {
        this(new ResourceAnimationProvider(animationId));
    }

    AnimationTransitionFactory(AnimationTransition.AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        boolean isFromMemoryCache = dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE;

        // For example, DataSource.MEMORY_CACHE never animates, and a first resource from any other
        // source does.
        if (isFromMemoryCache || !isFirstResource) {
            return NoTransition.getNoTransition();
        }

        if (transition == null) {
            transition = new AnimationTransition<>(animationProvider);
        }
        return transition;
    }

    /**
     * Hands back the same Animation object on every call, so every view started by this factory
     * shares it.
     */
    private static class InstanceAnimationProvider implements AnimationTransition.AnimationProvider {
        private final Animation animation;

        InstanceAnimationProvider(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation loadAnimation(Context context) {
            return animation;
        }
    }

    /**
     * Inflates a fresh Animation from the resource on each call, using the context of the view
     * being animated.
     */
    private static class ResourceAnimationProvider implements AnimationTransition.AnimationProvider {
        private final int animationResId;

        ResourceAnimationProvider(int animationResId) {
            this.animationResId = animationResId;
        }

        @Override
        public Animation loadAnimation(Context context) {
            return AnimationUtils.loadAnimation(context, animationResId);
        }
    }
}
