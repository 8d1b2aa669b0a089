package app.launcher;

import android.view.View;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

/**
 * Stand-in for androidx.core's ViewCompat map of the views' running property animators, which
 * the library keeps private.
 */
public final class ViewCompatHelper {
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> viewAnimations = new WeakHashMap<>();

    private ViewCompatHelper() {
    }
}
