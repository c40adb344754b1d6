package app.collection;

import m6.q_2;

public interface QueueProvider<T> {
    /**
     * Exposes the queue through one accessor for callers.
     */
    q_2<T> getQueue();
}
