package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A pluggable interface that allows transitioning between new resources and the currently displayed
 * resource.
 *
 * @param <R> The type of Resource that will be transitioned in.
 */
public interface Transition<R> {
    /**
     * Implementations here return true only when they have set a drawable through args themselves.
     */
    boolean transition(R current, TransitionArgs args);

    interface TransitionArgs {
        View getView();

        void setDrawable(Drawable drawable);

        /**
         * May be null. CrossFadeTransition then fades in from transparent.
         */
        @Nullable
        Drawable getPreviousDrawable();
    }
}
