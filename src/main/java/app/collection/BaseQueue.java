package app.collection;

/**
 * 队列
 * 基本数据操作
 *
 * 待定类型 {@code <T>} 的基础队列
 */
public interface BaseQueue<T> {

    /**
     * Lets each implementation decide when two elements count as the same.
     */
    boolean sameElement(@q6.f_2 T o1, @q6.f_2 T o2);

    boolean offer(@q6.f_2 T t);

    /**
     * Declared to throw Exception, so callers must handle it unless they use NonNullQueue.
     */
    @q6.g_2
    T poll() throws Exception;

    boolean isEmpty();

    void clear();

}
