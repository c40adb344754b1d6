package app.collection;

/**
 * Joins IndexedQueue with org.reactivestreams.Subscription and adds no members of its own.
 */
public interface ExtendedQueue<T> extends IndexedQueue<T>, org.reactivestreams.Subscription {
}
