/*
 * Supplies a Flowable of T, which honours backpressure requests from subscribers.
 */
package app.collection;

public interface DataSourceProvider<T> {
    io.reactivex.Flowable<T> getSource();
}
