/*
 * Narrows BaseQueue.poll so it declares no checked exception; it may still return null.
 */
package app.collection;

public interface NonNullQueue<T> extends BaseQueue<T> {

    @io.reactivex.annotations.Nullable
    @Override
    T poll();

}
