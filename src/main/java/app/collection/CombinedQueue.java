package app.collection;

/**
 * Joins IndexedQueue with io.reactivex.disposables.Disposable and adds no members of its own.
 */
public interface CombinedQueue<T> extends IndexedQueue<T>, io.reactivex.disposables.Disposable {
}
