package app.collection;

import m6.y_2;

public interface StreamProvider<T> {
    /**
     * Exposes the stream through one accessor for callers.
     */
    y_2<T> getStream();
}
