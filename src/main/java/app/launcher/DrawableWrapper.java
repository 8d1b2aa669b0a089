package app.launcher;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import kotlin.Lazy;
import kotlin.LazyKt;

/** An icon bitmap that is drawn in its own colours while shared, else through the gray filter. */
public final class DrawableWrapper extends BitmapDrawable {
    /**
     * Built on first use and shared by every icon; saturation 0 turns each colour into its gray.
     */
    public static final Lazy<ColorFilter> grayFilter = LazyKt.lazy(() -> {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    });

    public final Paint paint;
    public boolean shared = true;

    public DrawableWrapper(Bitmap bitmap) {
        super(null, bitmap);
        // The drawable's own paint, so a filter set on it applies when the bitmap is drawn.
        paint = getPaint();
    }
}
