/*
 * Supplies an ObservableSource that emits T values to subscribed observers.
 */
package app.collection;

import io.reactivex.ObservableSource;

public interface DequeProvider<T> {
    ObservableSource<T> getDeque();
}
