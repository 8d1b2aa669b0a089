package app.launcher;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** The interpolators of views that come in (decelerate) and go (accelerate). */
public final class Easing {
    /**
     * Default factor 1: accelerate follows t², decelerate 1-(1-t)²; t=0.5 gives 0.25 and 0.75.
     */
    public static final Interpolator ACCELERATE = new AccelerateInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Holds constants only; never instantiated.
     */
    private Easing() {
    }
}
