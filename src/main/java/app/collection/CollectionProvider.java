/*
 * Supplies a MaybeSource, which emits at most one value or completes empty.
 */
package app.collection;

import io.reactivex.MaybeSource;

public interface CollectionProvider<T> {
    MaybeSource<T> getCollection();
}
