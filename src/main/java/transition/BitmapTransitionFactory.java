/*
 * Lets a Drawable transition animate resources of another type. build asks the wrapped factory for
 * its transition and wraps it in a BitmapTransition. That wrapper turns each resource into a
 * Bitmap through the subclass's convertToBitmap, wraps it in a BitmapDrawable built with the
 * target view's resources, and passes it on.
 */
package transition;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A factory class that produces transitions to animate {@link android.graphics.Bitmap Bitmaps}
 * onto views.
 *
 * @param <R> The type of resource that will be animated.
 */
public abstract class BitmapTransitionFactory<R> implements TransitionFactory<R> {
    private final TransitionFactory<Drawable> drawableFactory;

    protected abstract Bitmap convertToBitmap(R resource);

    public BitmapTransitionFactory(TransitionFactory<Drawable> drawableFactory) {
        this.drawableFactory = drawableFactory;
    }

    @Override
    public Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // The wrapped factory alone decides whether anything animates; a new wrapper is made on
        // every build.
        Transition<Drawable> transition = drawableFactory.build(dataSource, isFirstResource);
        return new BitmapTransition(transition);
    }

    private final class BitmapTransition implements Transition<R> {
        private final Transition<Drawable> delegate;

        BitmapTransition(Transition<Drawable> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean transition(R resource, TransitionArgs args) {
            View view = args.getView();
            // The target view is needed here to supply the Resources for the BitmapDrawable.
            Resources resources = view.getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources,
                    BitmapTransitionFactory.this.convertToBitmap(resource));
            // Returns the delegate's result unchanged, so the caller sees whether the delegate set
            // the drawable itself.
            return delegate.transition(drawable, args);
        }
    }
}
