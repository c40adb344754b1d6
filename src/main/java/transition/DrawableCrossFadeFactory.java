package transition;

import android.graphics.drawable.Drawable;

/**
 * A factory class that produces transitions that handle transitioning between Drawables, including
 * Bitmap-wrapping Drawables, cross fading the new view and the old.
 */
public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
    private final int durationMillis;
    private final boolean crossFadeEnabled;
    /**
     * Created on the first build that is not from the memory cache, then shared by every later
     * build of this factory.
     */
    private CrossFadeTransition crossFadeTransition;

    protected DrawableCrossFadeFactory(int durationMillis, boolean crossFadeEnabled) {
        this.durationMillis = durationMillis;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    private Transition<Drawable> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition(durationMillis, crossFadeEnabled);
        }
        return crossFadeTransition;
    }

    @Override
    public Transition<Drawable> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // Memory cache results appear without a fade. Every other source gets the shared cross
        // fade, whether or not it is the first resource.
        return dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE
                ? NoTransition.<Drawable>getNoTransition() : getCrossFadeTransition();
    }

    /**
     * A builder to construct {@link DrawableCrossFadeFactory}s.
     */
    public static class Builder {
        /**
         * Duration in milliseconds, used when no duration is given.
         */
        private static final int DEFAULT_DURATION = 300;

        private final int duration;
        /**
         * Stays false unless setCrossFadeEnabled is called.
         */
        private boolean crossFadeEnabled;

        public Builder() {
            this(DEFAULT_DURATION);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(duration, crossFadeEnabled);
        }

        /**
         * @param enabled True to enable the cross fade drawable to do a cross fade.
         * @see android.graphics.drawable.TransitionDrawable#setCrossFadeEnabled(boolean)
         */
        public Builder setCrossFadeEnabled(boolean enabled) {
            crossFadeEnabled = enabled;
            return this;
        }
    }
}
