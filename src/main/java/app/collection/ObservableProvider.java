package app.collection;

public interface ObservableProvider<T> {
    /**
     * Exposes the observable through one accessor for callers.
     */
    b8.b_2<T> getObservable();
}
