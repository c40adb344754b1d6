package app.collection;

/**
 * Joins IndexedQueue with b8.d_2 and adds no members of its own.
 */
public interface ExtendedQueue<T> extends IndexedQueue<T>, b8.d_2 {
}
