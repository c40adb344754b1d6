package transition;

/**
 * A factory class that produces transitions that hand the target {@link android.view.View View}
 * to a callback when the first resource is loaded from a source other than the memory cache.
 *
 * @param <R> The type of resource.
 */
public class ViewCallbackTransitionFactory<R> implements TransitionFactory<R> {
    private final ViewCallbackTransition.ViewCallback callback;
    /**
     * Created lazily and then reused for every build that qualifies.
     */
    private ViewCallbackTransition<R> transition;

    public ViewCallbackTransitionFactory(ViewCallbackTransition.ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        boolean isFromMemoryCache = dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE;

        // The callback runs only for the first resource not served from the memory cache.
        if (isFromMemoryCache || !isFirstResource) {
            return NoTransition.getNoTransition();
        }

        if (transition == null) {
            transition = new ViewCallbackTransition<>(callback);
        }
        return transition;
    }
}
