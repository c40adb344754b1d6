/*
 * Supplies a Maybe of T: one value, an empty completion, or an error.
 */
package app.collection;

import io.reactivex.Maybe;

public interface QueueProvider<T> {
    Maybe<T> getQueue();
}
