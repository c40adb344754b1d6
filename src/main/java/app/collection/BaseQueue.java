/*
 * Minimal queue contract: offer adds an element, poll removes one or may return null, and
 * sameElement compares two non-null elements.
 */
package app.collection;

/**
 * 队列
 * 基本数据操作
 *
 * 待定类型 {@code <T>} 的基础队列
 */
public interface BaseQueue<T> {

    boolean sameElement(@io.reactivex.annotations.NonNull T o1, @io.reactivex.annotations.NonNull T o2);

    boolean offer(@io.reactivex.annotations.NonNull T t);

    @io.reactivex.annotations.Nullable
    T poll() throws Exception;

    boolean isEmpty();

    void clear();

}
