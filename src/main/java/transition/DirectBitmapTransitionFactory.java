package transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A factory class that wraps a {@link TransitionFactory} for {@link android.graphics.drawable.Drawable
 * Drawable} subclasses and returns a {@link Transition} for
 * {@link android.graphics.Bitmap Bitmap} resources that uses the Transition for Drawables to animate
 * the Bitmaps.
 */
public class DirectBitmapTransitionFactory extends BitmapTransitionFactory<Bitmap> {
    public DirectBitmapTransitionFactory(@NonNull TransitionFactory<Drawable> drawableFactory) {
        super(drawableFactory);
    }

    /**
     * The resource is already a Bitmap, so it is returned as is and wrapped with no conversion.
     */
    @Override
    protected @NonNull Bitmap convertToBitmap(@NonNull Bitmap resource) {
        return resource;
    }
}
