/*
 * A FlowableSubscriber of T that can also test elements with matches.
 */
package app.collection;

public interface PredicateQueue<T> extends io.reactivex.FlowableSubscriber<T> {

    boolean matches(T e);

}
