package app.launcher;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * The text paint of a drawable that draws text (TextBadgeDrawable), with the text appearance
 * applied to it when one is set; a font that arrives later tells the drawable to redraw.
 */
public final class TextHelper {
    /** The drawable that draws with the paint. */
    public interface Callback {
        void onChange();
    }

    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextAppearance textAppearance;
    public final TextAppearanceFontCallback fontCallback;

    public TextHelper(final Callback callback) {
        fontCallback = new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                // Called whether the font came at once or later. The typeface is not applied to
                // the paint here.
                callback.onChange();
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        };
    }

    public float measureText(String text) {
        // Measures with the paint as it stands now, including any appearance already applied.
        return paint.measureText(text);
    }
}
