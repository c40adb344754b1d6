package app.collection;

/**
 * Joins IndexedQueue with r6.c_2 and adds no members of its own.
 */
public interface CombinedQueue<T> extends IndexedQueue<T>, r6.c_2 {
}
