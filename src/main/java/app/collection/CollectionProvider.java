package app.collection;

import m6.v_2;

public interface CollectionProvider<T> {
    /**
     * Exposes the collection through one accessor for callers.
     */
    v_2<T> getCollection();
}
