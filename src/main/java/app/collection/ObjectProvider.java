package app.collection;

/**
 * Supplies a CompletableSource, which signals completion or an error but emits no value.
 */
public interface ObjectProvider {
    io.reactivex.CompletableSource getObject();
}
