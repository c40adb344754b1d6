/*
 * Supplies a Reactive Streams Publisher of T, the interface that Flowable implements.
 */
package app.collection;

public interface ObservableProvider<T> {
    org.reactivestreams.Publisher<T> getObservable();
}
