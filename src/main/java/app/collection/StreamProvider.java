/*
 * Supplies an Observable of T, which has no backpressure support.
 */
package app.collection;

import io.reactivex.Observable;

public interface StreamProvider<T> {
    Observable<T> getStream();
}
