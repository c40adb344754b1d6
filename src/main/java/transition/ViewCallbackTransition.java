package transition;

import android.view.View;

/**
 * Hands the current view to a callback when a resource is transitioned in.
 *
 * @param <R> The type of resource.
 */
public class ViewCallbackTransition<R> implements Transition<R> {
    private final ViewCallback callback;

    public ViewCallbackTransition(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean transition(R current, TransitionArgs args) {
        // Skipped when there is no view. Returns false because no drawable is set.
        if (args.getView() != null) {
            callback.onViewReady(args.getView());
        }
        return false;
    }

    /**
     * Receives the current view when a resource is transitioned in.
     */
    public interface ViewCallback {
        void onViewReady(View view);
    }
}
