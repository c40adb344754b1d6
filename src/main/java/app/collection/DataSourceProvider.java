package app.collection;

public interface DataSourceProvider<T> {
    /**
     * Single accessor, so callers depend on the provider, not the implementation.
     */
    m6.k_2<T> getSource();
}
