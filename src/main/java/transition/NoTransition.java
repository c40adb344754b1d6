/*
 * Supplies one shared no-op transition and one shared factory whose build always returns it. The
 * static getters cast these raw singletons to the caller's type. The casts work for any R because
 * transition never reads its arguments and always returns false.
 */
package transition;

/**
 * A {@link Transition} that does nothing.
 */
public class NoTransition<R> implements Transition<R> {
    // Used to avoid instantiating NoTransition.
    @SuppressWarnings("rawtypes")
    static final NoTransition<?> NO_TRANSITION = new NoTransition();
    private static final TransitionFactory<?> NO_TRANSITION_FACTORY = new NoTransitionFactory<Object>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> getNoTransition() {
        return (Transition<R>) NO_TRANSITION;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) NO_TRANSITION_FACTORY;
    }

    @Override
    public boolean transition(Object current, TransitionArgs args) {
        return false;
    }

    /**
     * Public so it can be created directly, but every instance returns the same shared
     * NO_TRANSITION.
     */
    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) NO_TRANSITION;
        }
    }
}
