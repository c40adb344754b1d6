package app.collection;

import io.reactivex.SingleSource;

/**
 * Supplies a SingleSource, which emits exactly one T value or an error.
 */
public interface ListProvider<T> {
    SingleSource<T> getList();
}
