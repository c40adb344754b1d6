package app.collection;

public interface ObjectProvider {
    /**
     * Untyped counterpart of the other providers; it returns one object.
     */
    m6.h_2 getObject();
}
