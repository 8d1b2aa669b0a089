package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Stand-in for appcompat's internal drawable manager (AppCompatDrawableManager), whose lookup of
 * the drawables it can tint is package-private: {@code cache.getDrawable} loads the drawable
 * through AppCompatResources.
 */
public final class DrawableCache {
    private static final DrawableCache INSTANCE = new DrawableCache();

    public final DrawableCache cache = this;

    public static DrawableCache getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int id, boolean failIfNotKnown) {
        // Ignores failIfNotKnown, which the library's lookup honours.
        return AppCompatResources.getDrawable(context, id);
    }
}
