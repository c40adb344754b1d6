package transition;

/**
 * A factory class that produces an object that handles animating or not animating a transition
 * from the previously displayed resource (or placeholder) to the current resource.
 */
public interface TransitionFactory<R> {
    /**
     * Implementations here skip animation for memory cache results, and some also skip it for
     * resources that are not the first.
     */
    Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource);
}
