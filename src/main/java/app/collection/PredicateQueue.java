package app.collection;

/**
 * Adds a per-element test on top of the inherited queue contract.
 */
public interface PredicateQueue<T> extends m6.o_2<T> {

    boolean matches(T e);

}
