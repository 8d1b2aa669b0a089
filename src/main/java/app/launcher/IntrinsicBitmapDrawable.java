package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wrapper for a {@link Bitmap} drawable that returns the bitmap's size as its intrinsic height and width values.
 */
public final class IntrinsicBitmapDrawable extends BitmapDrawable {
    public IntrinsicBitmapDrawable(Bitmap bitmap) {
        // A null resources argument leaves the drawable without display density scaling.
        super(null, bitmap);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is the raw bitmap pixel size, so a 96x48 bitmap reports a width of 96 and
        // a height of 48.
        return getBitmap().getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBitmap().getWidth();
    }
}
