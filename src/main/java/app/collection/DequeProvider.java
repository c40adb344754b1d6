package app.collection;

import m6.c0_2;

public interface DequeProvider<T> {
    /**
     * Exposes the deque through one accessor for callers.
     */
    c0_2<T> getDeque();
}
