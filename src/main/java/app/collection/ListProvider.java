package app.collection;

import m6.l0_2;

public interface ListProvider<T> {
    /**
     * Exposes the list through one accessor for callers.
     */
    l0_2<T> getList();
}
